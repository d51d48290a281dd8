/*
 * Turns a KeyInfo entry into a database row, storing the value XOR-masked rather than as plain
 * text. XorCodec masks and unmasks byte arrays with one fixed key, so the same routine both
 * encodes on write and decodes on read. StringPair is a Parcelable key/value holder whose
 * byte-array constructor runs that decode, so a masked column can be read back into a string and
 * passed between components.
 */
package org.dorravio.library.cache;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import base.config.KeyInfo;

import java.nio.charset.StandardCharsets;

public final class KeyValueRecord {
    public static final XorCodec codec = new XorCodec();
    public final String key;
    public final String value;
    public final int flag;
    public String name;
    private long updateTime;

    /**
     * name and updateTime come from the caller, while key, value and flag come from the KeyInfo.
     */
    public KeyValueRecord(KeyInfo keyInfo, String source, long ts) {
        this.name = source;
        this.updateTime = ts;
        key = keyInfo.getKey();
        value = keyInfo.getValue();
        flag = keyInfo.getFlag();
    }

    public final ContentValues toContentValues() {
        ContentValues cValues = new ContentValues();
        cValues.put("k", key);
        // getBytes yields a fresh array, so masking it in place leaves the string untouched. The
        // column receives bytes, not text.
        cValues.put("v", XorCodec.xorTransform(value.getBytes(StandardCharsets.UTF_8)));
        cValues.put("a", flag);
        cValues.put("ut", updateTime);
        cValues.put("m_n", CacheRecord.ValueCodec.encode(name));
        return cValues;
    }

    @Override
    public final String toString() {
        return super.toString();
    }

    public static final class XorCodec {
        private XorCodec() {
        }

        // XORs every byte in place with a fixed key and returns the same array
        static byte[] xorTransform(byte[] input) {
            // XOR with the same key twice restores the original byte, so calling this on a masked
            // array unmasks it. An empty array comes back unchanged.
            for (int i = 0, length = input.length; i < length; i++) {
                input[i] ^= 120;
            }
            return input;
        }

        /**
         * Overwrites the caller's array before building the string, so afterwards the input no
         * longer holds the masked bytes.
         */
        public static String decodeString(byte[] input) {
            byte[] output = xorTransform(input);
            return new String(output, StandardCharsets.UTF_8);
        }
    }

    public static final class StringPair implements Parcelable {
        public static final PairCreator CREATOR = new PairCreator();
        public final String first;
        public final String second;

        public StringPair(String key, String value) {
            first = key;
            second = value;
        }

        /**
         * Expects bytes masked by XorCodec, such as the "v" column written by toContentValues.
         */
        public StringPair(String key, byte[] value) {
            first = key;
            second = XorCodec.decodeString(value);
        }

        /**
         * Reads in the same order writeToParcel writes, first then second. Changing one order
         * without the other swaps the fields.
         */
        public StringPair(Parcel in) {
            first = in.readString();
            second = in.readString();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(first);
            dest.writeString(second);
        }

        /**
         * Rebuilds StringPair objects from a parcel for Android's Parcelable machinery.
         */
        public static final class PairCreator implements Parcelable.Creator {
            private PairCreator() {
            }

            @Override
            public final Object createFromParcel(Parcel source) {
                return new StringPair(source);
            }

            @Override
            public final Object[] newArray(int size) {
                return new StringPair[size];
            }
        }
    }
}
