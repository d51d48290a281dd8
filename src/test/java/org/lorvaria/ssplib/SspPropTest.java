/*
 * Checks PropFile lookups on a prop file written by TestHost: plain strings, defaults, booleans,
 * ints and longs. It also checks the values SspProp answers for the server url and the impression
 * list when its prop gives none.
 */
package org.lorvaria.ssplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import base.app.ContextHolder;
import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class SspPropTest {
    @Test
    public void valuesComeFromThePropFileWithTheDefaultsOtherwise() {
        ContextHolder.init(TestHost.app(), "app-key");
        // One entry for each case: a value, an empty value, 0, 1, yes, an int, a number beyond int
        // range, and text that is not a number.
        TestHost.writeProp("t.prop", "s=value\nempty=\nzero=0\none=1\nyes=yes\nnum=42\nbig=9000000000\nbad=x\n");
        PropFile prop = PropFile.INSTANCE;
        assertEquals("value", prop.get("t.prop", "s"));
        assertNull(prop.get("t.prop", "absent"));
        // An empty value and a missing file both fall back to the default.
        assertEquals("def", prop.get("t.prop", "empty", "def"));
        assertEquals("def", prop.get("no-such.prop", "s", "def"));

        // The default decides which text flips the result: with true, "0" reads false while "yes"
        // stays true; with false, "1" reads true while "yes" stays false.
        assertTrue(prop.getBoolean("t.prop", "absent", true));
        assertTrue(prop.getBoolean("t.prop", "yes", true));
        assertFalse(prop.getBoolean("t.prop", "zero", true));
        assertTrue(prop.getBoolean("t.prop", "one", false));
        assertFalse(prop.getBoolean("t.prop", "yes", false));
        assertFalse(prop.getBoolean("t.prop", "absent", false));

        // The default is passed as text and used only when the key is absent; text that is not a
        // number gives 0, not the default.
        assertEquals(42, prop.getInt("t.prop", "num", "7"));
        assertEquals(7, prop.getInt("t.prop", "absent", "7"));
        assertEquals(0, prop.getInt("t.prop", "bad", "7"));
        // getLong reads 9000000000, which is beyond int range.
        assertEquals(9000000000L, prop.getLong("t.prop", "big", "5"));
        assertEquals(5L, prop.getLong("t.prop", "absent", "5"));
        assertEquals(0L, prop.getLong("t.prop", "bad", "5"));

        assertEquals("", SspProp.INSTANCE.getServerUrl());
        assertEquals("0", SspProp.INSTANCE.getGetTrackImpressWhenDisplayStr());
    }
}
