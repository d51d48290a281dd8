/*
 * Returns the storage folder inside the app's files directory and tries to create it on every
 * call; the result of mkdirs is ignored, so the File comes back even if creation failed.
 */
package base.storage;

import android.content.Context;

import java.io.File;

public final class StorageDirs {
    public static final StorageDirs INSTANCE = new StorageDirs();

    private StorageDirs() {
    }

    public File getDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "storage");
        dir.mkdirs();
        return dir;
    }
}
