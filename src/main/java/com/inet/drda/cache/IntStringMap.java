package com.inet.drda.cache;

/**
 * A map with Strings for values, and ints for keys.
 */
public class IntStringMap {

    /**
     * put accepts only Strings, so the casts in get and put cannot fail for entries added through
     * this class.
     */
    private IntHashMap strings;

    public IntStringMap() {
        strings = new IntHashMap();
    }

    public void clear() {
        strings.clear();
    }

    public String get(int key) {
        return (String) strings.get(key);
    }

    public String put(int key, String value) {
        return (String) strings.put(key, value);
    }

    public String toString() {
        return strings.toString();
    }
}
