/*
 * Loads a key=value Properties file once per instance and answers lookups from that snapshot.
 * getInt falls back to a default for a missing or unparsable value.
 */
package shared.prop;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * A key=value prop file: the cloud-updated copy in the app's files dir, else the one in assets.
 * It is read once, when the instance is made.
 */
public class BaseProp {
    private final Properties properties;

    public BaseProp(Context context, String fileName) {
        properties = load(context, fileName);
    }

    public static Properties load(Context context, String fileName) {
        Properties properties = new Properties();
        File cloudFile = new File(context.getFilesDir(), fileName);
        // The files-dir copy wins whenever it exists, and the asset is then not opened at all.
        try (InputStream in = cloudFile.exists() ? new FileInputStream(cloudFile)
            : context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (Exception e) {
            // No file: every key is absent.
        }
        return properties;
    }

    public String get(String key) {
        return properties.getProperty(key);
    }

    public int getInt(String key, int def) {
        try {
            // A missing key throws NullPointerException on trim, so it falls back too: " 12 "
            // gives 12 and "abc" gives def.
            return Integer.parseInt(properties.getProperty(key).trim());
        } catch (Exception e) {
            return def;
        }
    }
}
