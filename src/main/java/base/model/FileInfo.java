/*
 * A plain record of one downloadable file, set through its public fields and read back unchanged
 * by its getters; unset fields read as null or 0.
 */
package base.model;

public class FileInfo {
    public String fileName;
    /**
     * This is an int, so sizes above 2147483647 do not fit.
     */
    public int fileSize;
    public String downloadUrl;
    public String downloadMd5;
    public int downloadStatus;
    public String md5;
    public String sourceAlias;
    public long lastUpdate;

    public String getFileName() {
        return fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadMd5() {
        return downloadMd5;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getMd5() {
        return md5;
    }

    public String getSourceAlias() {
        return sourceAlias;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }
}
