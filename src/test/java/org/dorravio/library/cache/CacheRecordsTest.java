/*
 * Checks that the cache record classes map to and from database rows. Each test builds a record
 * and writes its ContentValues into a one-row table of an in-memory SQLite database through
 * roundTrip. It reads the row back through the record's cursor constructor and compares fields.
 * The key-value test also covers byte-encoded values and a Parcel round trip, and the last test
 * feeds CacheRecord through a hand-written RecordCursor.
 */
package org.dorravio.library.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import base.app.ContextHolder;
import base.config.KeyInfo;
import base.model.FileInfo;
import base.storage.StorageDirs;
import common.data.RecordCursor;

@RunWith(RobolectricTestRunner.class)
public class CacheRecordsTest {
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // Each test gets ContextHolder initialised with the Robolectric application and a fresh
        // in-memory database, which tearDown closes.
        ContextHolder.init(RuntimeEnvironment.getApplication(), "key");
        db = SQLiteDatabase.create(null);
    }

    @After
    public void tearDown() {
        db.close();
    }

    private Cursor roundTrip(String columns, ContentValues values) {
        // Table t is created on every call, so a test can call roundTrip only once per database.
        // Columns without a type accept any value.
        db.execSQL("CREATE TABLE t (" + columns + ")");
        db.insertOrThrow("t", null, values);
        Cursor cursor = db.query("t", null, null, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void fileRecordMapsToAndFromARowAndLivesUnderTheStorageDir() {
        FileInfo info = new FileInfo();
        info.fileName = "a.apk";
        info.fileSize = 42;
        info.downloadUrl = "http://host/a.apk";
        info.downloadMd5 = "dm";
        info.downloadStatus = 3;
        info.md5 = "m";
        info.sourceAlias = "alias";
        // status is set after construction, so the 2 read back must come from the record and not
        // from the info's downloadStatus of 3.
        FileRecord record = new FileRecord(info);
        record.status = 2;

        // The column list must name every key that toContentValues writes, or insertOrThrow fails.
        try (Cursor cursor = roundTrip("f_n, f_f_n, fs, st, d_u, d_m, d_s, m_d, a", record.toContentValues())) {
            FileRecord read = new FileRecord(cursor);
            assertEquals("a.apk", read.fileName);
            assertEquals(42, read.fileSize);
            assertEquals("http://host/a.apk", read.downloadUrl);
            assertEquals("dm", read.downloadMd5);
            assertEquals(2, read.status);
            // Comparing the full ContentValues catches any field lost in the round trip.
            assertEquals(record.toContentValues(), read.toContentValues());
        }
        Context context = RuntimeEnvironment.getApplication();
        // getFile is expected to be the file name under the storage directory for the application
        // context.
        assertEquals(new File(StorageDirs.INSTANCE.getDirectory(context), "a.apk"), record.getFile());
    }

    @Test
    public void appRecordReadsEachShortColumnIntoItsField() {
        ContentValues row = new ContentValues();
        String[] columns = {"p", "vn", "d_u", "d_m", "m_d", "t1", "t2", "i_u", "b", "a", "n_i_u", "n_t1", "n_t2", "a_l", "a_i", "s"};
        for (String column : columns) {
            // Each text column holds v_ followed by its own name, so a field read from the wrong
            // column shows up at once; sourceTag, for example, must give v_b.
            row.put(column, "v_" + column);
        }
        row.put("vc", 7);
        row.put("d_s", 1);
        row.put("f", 4);
        row.put("ts", 99L);
        try (Cursor cursor = roundTrip(String.join(",", columns) + ", vc, d_s, f, ts", row)) {
            AppRecord read = new AppRecord(cursor);
            assertEquals("v_p", read.packageName);
            assertEquals("v_b", read.sourceTag);
            assertEquals("v_a", read.sourceName);
            assertEquals("v_s", read.signature);
            assertEquals("v_a_l", read.appLabel);
            assertEquals(7, read.versionCode);
            assertEquals(4, read.flags);
            assertEquals(99L, read.timestamp);
        }
    }

    @Test
    public void keyValueRecordStoresItsValueAndNameEncoded() {
        KeyInfo info = new KeyInfo();
        info.key = "k1";
        // The non-ASCII character checks that the value survives its byte encoding in the BLOB
        // column.
        info.value = "valüe";
        info.flag = 5;
        KeyValueRecord record = new KeyValueRecord(info, "source", 123L);

        try (Cursor cursor = roundTrip("k, v BLOB, a, ut, m_n", record.toContentValues())) {
            byte[] stored = cursor.getBlob(cursor.getColumnIndex("v"));
            assertEquals("valüe", new KeyValueRecord.StringPair("k1", stored).second);
            // The stored name is encoded, so it is decoded with ValueCodec before comparing.
            assertEquals("source", CacheRecord.ValueCodec.decode(cursor.getString(cursor.getColumnIndex("m_n"))));
            assertEquals(5, cursor.getInt(cursor.getColumnIndex("a")));
        }

        Parcel parcel = Parcel.obtain();
        new KeyValueRecord.StringPair("k1", "v1").writeToParcel(parcel, 0);
        // The Parcel must be rewound to position 0 before it can be read back.
        parcel.setDataPosition(0);
        KeyValueRecord.StringPair back = (KeyValueRecord.StringPair) KeyValueRecord.StringPair.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("k1", back.first);
        assertEquals("v1", back.second);
    }

    @Test
    public void cacheRecordRoundTripsThroughARecordCursor() {
        CacheRecord record = new CacheRecord("name", 3, "3,7", 55L, 1);
        try (final Cursor cursor = roundTrip("m_n, c3, d, l_s_t, m_i", record.toContentValues())) {
            // The comma-joined id string 3,7 is split here for idAt.
            final String[] ids = cursor.getString(cursor.getColumnIndex("d")).split(",");
            CacheRecord read = new CacheRecord(new RecordCursor() {
                public String name() { return CacheRecord.ValueCodec.decode(cursor.getString(cursor.getColumnIndex("m_n"))); }
                public int count() { return cursor.getInt(cursor.getColumnIndex("c3")); }
                public int state() { return cursor.getInt(cursor.getColumnIndex("m_i")); }
                // expiry returns 0 rather than reading l_s_t, which holds 55, and the test does
                // not check it.
                public long expiry() { return 0; }
                public int idCount() { return ids.length; }
                public int idAt(int index) { return Integer.parseInt(ids[index]); }
            });
            assertEquals("name", read.name);
            assertEquals(3, read.count);
            assertEquals(1, read.state);
            assertArrayEquals(new int[] {3, 7}, read.parseIds());
        }
        // A record built from a name alone has no ids, and parseIds returns null rather than an
        // empty array.
        assertEquals(null, new CacheRecord("empty").parseIds());
    }
}
