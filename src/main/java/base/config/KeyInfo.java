/*
 * A plain holder for a key, a value and an int flag, with public fields and read-only getters.
 */
package base.config;

public class KeyInfo {
    public String key;
    public String value;
    public int flag;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getFlag() {
        return flag;
    }
}
