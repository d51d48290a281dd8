/*
 * Holds one cached record that can be built from a RecordCursor, from explicit values or from a
 * name alone, and turned into ContentValues for storage. The ids are kept as one comma-joined
 * string, and parseIds splits them back into ints. ValueCodec XORs the bytes and Base64-encodes
 * them, and decode undoes encode because applying the same XOR twice restores each byte.
 */
package org.dorravio.library.cache

import android.content.ContentValues
import android.text.TextUtils
import android.util.Base64

import common.data.RecordCursor

class CacheRecord {
    @JvmField var lastSentTime: Long
    @JvmField var count: Int = 0
    @JvmField var state: Int = 0
    @JvmField var expiry: Long = 0
    private var idList: String

    @JvmField val name: String

    /**
     * Writes the name through ValueCodec.encode and the ids as the joined string; expiry is not
     * among the columns put here.
     */
    fun toContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("m_n", ValueCodec.encode(name))
        contentValues.put("c3", count)
        contentValues.put("d", idList)
        contentValues.put("l_s_t", lastSentTime)
        contentValues.put("m_i", state)
        return contentValues
    }

    /**
     * lastSentTime is not read from the cursor, so it keeps the 0 set by the init block, which
     * runs before this body.
     */
    constructor(cursor: RecordCursor) {
        name = cursor.name()
        count = cursor.count()
        state = cursor.state()
        expiry = cursor.expiry()
        val idCount = cursor.idCount()
        // A comma goes only between entries, so ids 3 and 7 give "3,7" and zero ids give an empty
        // string.
        val sb = StringBuilder()
        for (i in 0 until idCount) {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append(cursor.idAt(i))
        }
        idList = sb.toString()
    }

    constructor(name: String, count: Int, idList: String, lastSentTime: Long, state: Int) {
        this.name = name
        this.count = count
        this.idList = idList
        this.lastSentTime = lastSentTime
        this.state = state
    }

    constructor(name: String) {
        this.name = name
        this.idList = ""
    }

    /**
     * Returns null for an empty list; trailing empty pieces are dropped, so "3,7," gives [3, 7],
     * while a non-numeric piece makes toInt throw NumberFormatException.
     */
    fun parseIds(): IntArray? {
        if (TextUtils.isEmpty(idList)) {
            return null
        }
        val split = idList.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return IntArray(split.size) { i -> split[i].toInt() }
    }

    companion object ValueCodec {
        fun encode(rawValue: String): String {
            return Base64.encodeToString(xor(rawValue.toByteArray()), Base64.DEFAULT)
        }

        // XORs every byte with 0x23 in place.
        private fun xor(rawBytes: ByteArray): ByteArray {
            // Changes the given array itself; encode and decode each pass in an array made just
            // for this call.
            val length = rawBytes.size
            for (i in 0 until length) {
                rawBytes[i] = (rawBytes[i].toInt() xor 35).toByte()
            }
            return rawBytes
        }

        fun decode(value: String): String {
            return String(xor(Base64.decode(value, Base64.DEFAULT)))
        }
    }

    init {
        lastSentTime = 0
    }
}
