/*
 * Checks that FbHelperProp falls back to its built-in values when the files directory has no prop
 * file, and that a changed file takes effect only after reload, since getInstance keeps answering
 * with the values read at the last reload.
 */
package org.galvalor.stark.fbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class FbHelperPropTest {
    @Test
    public void defaultsWithoutTheFileAndReloadSeesAChangedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reloading before the first read makes the default check start from what the files
        // directory holds now, which is no prop file.
        FbHelperProp.reload(app);
        FbHelperProp prop = FbHelperProp.getInstance(app);
        assertFalse(prop.isEnableFbHelper());
        assertEquals("com.facebook.katana,com.facebook.lite,com.instagram.android", prop.getConfigFbHelperPackage());

        try (FileWriter writer = new FileWriter(new File(app.getFilesDir(), FbHelperProp.PROP_FILE))) {
            writer.write("c.fb.hp.e=1\nc.fb.hp.pkg=com.example.helper\n");
        }
        // Writing the file alone changes nothing: until reload reads the new keys, the instance
        // still reports the helper as disabled.
        assertFalse(FbHelperProp.getInstance(app).isEnableFbHelper());
        FbHelperProp.reload(app);
        assertTrue(FbHelperProp.getInstance(app).isEnableFbHelper());
        assertEquals("com.example.helper", FbHelperProp.getInstance(app).getConfigFbHelperPackage());
    }
}
