/*
 * Represents one cached file entry that can be loaded from a database row, built from a FileInfo
 * model, and written back as ContentValues. toContentValues emits fields under the same short keys
 * the Cursor constructor reads, plus "f_f_n" for fullFileName. getFile resolves the entry to a
 * path under the app's storage directory using only fileName.
 */
package org.dorravio.library.cache;

import android.content.ContentValues;
import android.database.Cursor;

import base.app.ContextHolder;
import base.model.FileInfo;
import base.storage.StorageDirs;

import java.io.File;

public final class FileRecord {
    public static final EmptyTag COMPANION = new EmptyTag();
    public final String fileName;
    public final String downloadUrl;
    public final String downloadMd5;
    public int fileSize;
    public String fullFileName;
    public long lastUpdate;
    public int status;
    private int downloadStatus;
    private String md5;
    private String sourceAlias;

    /**
     * Reads from the cursor's current row. lastUpdate and fullFileName are not read here and keep
     * their defaults (0 and null) until assigned.
     */
    public FileRecord(final Cursor cursor) {
        fileName = cursor.getString(cursor.getColumnIndex("f_n"));
        fileSize = cursor.getInt(cursor.getColumnIndex("fs"));
        downloadUrl = cursor.getString(cursor.getColumnIndex("d_u"));
        downloadMd5 = cursor.getString(cursor.getColumnIndex("d_m"));
        downloadStatus = cursor.getInt(cursor.getColumnIndex("d_s"));
        md5 = cursor.getString(cursor.getColumnIndex("m_d"));
        sourceAlias = cursor.getString(cursor.getColumnIndex("a"));
        status = cursor.getInt(cursor.getColumnIndex("st"));
    }

    public FileRecord(FileInfo fileInfo) {
        fileName = fileInfo.getFileName();
        fileSize = fileInfo.getFileSize();
        downloadUrl = fileInfo.getDownloadUrl();
        downloadMd5 = fileInfo.getDownloadMd5();
        downloadStatus = fileInfo.getDownloadStatus();
        md5 = fileInfo.getMd5();
        sourceAlias = fileInfo.getSourceAlias();
        lastUpdate = fileInfo.getLastUpdate();
        // A record built from a model starts with status 0; only a cursor load brings back a
        // stored status.
        status = 0;
    }

    @Override
    public final String toString() {
        return "";
    }

    /**
     * The keys mirror those read in the Cursor constructor, so a row written and read back
     * restores fileName, fileSize, status and the download fields. lastUpdate is not written.
     */
    public final ContentValues toContentValues() {
        ContentValues cValues = new ContentValues();
        cValues.put("f_n", fileName);
        cValues.put("f_f_n", fullFileName);
        cValues.put("fs", fileSize);
        cValues.put("st", status);
        cValues.put("d_u", downloadUrl);
        cValues.put("d_m", downloadMd5);
        cValues.put("d_s", downloadStatus);
        cValues.put("m_d", md5);
        cValues.put("a", sourceAlias);
        return cValues;
    }

    /**
     * The directory is looked up on each call, so the result follows whatever StorageDirs returns
     * for the current context.
     */
    public final File getFile() {
        return new File(StorageDirs.INSTANCE.getDirectory(ContextHolder.getContext()), fileName);
    }

    /**
     * The private constructor leaves COMPANION as the only instance.
     */
    public static final class EmptyTag {
        private EmptyTag() {
        }
    }
}
