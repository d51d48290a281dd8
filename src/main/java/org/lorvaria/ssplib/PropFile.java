/*
 * Reads string settings by file and key through ContextHolder.getString and converts them to
 * strings, booleans, ints and longs, with fallbacks. It is a singleton reached through INSTANCE.
 * The string getters swallow any exception and fall back. The numeric getters pass the default
 * string to ContextHolder and return 0 when the result does not parse.
 */
package org.lorvaria.ssplib;

import android.text.TextUtils;
import android.util.Log;

import base.app.ContextHolder;

public final class PropFile {
  public static final org.lorvaria.ssplib.PropFile INSTANCE;

  /**
   * Returns null for a missing key or on any exception.
   */
  public final String get(String fileName, String key) {
    String value = null;

    try {
      value = ContextHolder.getString(fileName, key, null);
      if (org.lorvaria.ssplib.SspSdkKt.getDEBUG()) {
        Log.v("SspLibAA", "PropFile -> get: (" + fileName + " -> " + key + "): " + value);
      }
    } catch (Exception e) {
      if (org.lorvaria.ssplib.SspSdkKt.getDEBUG()) {
        Log.v("SspLibAA", "PropFile -> get: no value from file: (" + fileName + " -> " + key + ")");
      }
    }

    return value;
  }

  public final String get(String fileName, String key, String defaultValue) {
    String v = this.get(fileName, key);
    // An empty string, as well as null, falls back to defaultValue.
    return TextUtils.isEmpty(v) ? defaultValue : v;
  }

  public final boolean getBoolean(String fileName, String key, boolean defaultValue) {
    String v = this.get(fileName, key);
    // The default picks the test. With true, anything but "0" counts as true, even a missing
    // value; with false, only "1" is true.
    return defaultValue ? !TextUtils.equals(v, "0") : TextUtils.equals(v, "1");
  }

  public final int getInt(String fileName, String key, String defaultValue) {
    int value = 0;

    try {
      String cloudValue = ContextHolder.getString(fileName, key, defaultValue);
      // A value that is not an integer, or null, throws NumberFormatException, and the result is 0
      // rather than the default: "abc" gives 0.
      value = Integer.valueOf(cloudValue);
      if (org.lorvaria.ssplib.SspSdkKt.getDEBUG()) {
        Log.v("SspLibAA", "PropFile -> getInt: (" + fileName + " -> " + key + "): " + value);
      }
    } catch (NumberFormatException e) {
      if (org.lorvaria.ssplib.SspSdkKt.getDEBUG()) {
        Log.v("SspLibAA", "PropFile -> get: no value from file: (" + fileName + " -> " + key + ")");
      }
    }

    return value;
  }

  public final long getLong(String fileName, String key, String defaultValue) {
    long value = 0L;

    try {
      String cloudValue = ContextHolder.getString(fileName, key, defaultValue);
      // As in getInt, an unparsable or null value leaves the result at 0; other exceptions are not
      // caught here.
      value = Long.parseLong(cloudValue);
      if (org.lorvaria.ssplib.SspSdkKt.getDEBUG()) {
        Log.v("SspLibAA", "PropFile -> getLong: (" + fileName + " -> " + key + "): " + value);
      }
    } catch (NumberFormatException e) {
      if (org.lorvaria.ssplib.SspSdkKt.getDEBUG()) {
        Log.v("SspLibAA", "PropFile -> get: no value from file: (" + fileName + " -> " + key + ")");
      }
    }

    return value;
  }

  private PropFile() {
  }

  static {
    INSTANCE = new PropFile();
  }
}
