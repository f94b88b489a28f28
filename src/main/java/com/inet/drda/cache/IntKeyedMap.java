/*
 * Int-to-int map built on an IntHashMap of boxed Integers, with a fixed default for absent keys.
 * get and put return the default when no value was stored, so a stored default looks the same as a
 * missing entry.
 */
package com.inet.drda.cache;

/**
 * A map with integer keys and integer values.
 */
public class IntKeyedMap {

    private IntHashMap values;

    private int defaultValue;

    public IntKeyedMap(int defaultValue) {
        values = new IntHashMap();
        this.defaultValue = defaultValue;
    }

    public void clear() {
        values.clear();
    }

    public int get(int key) {
        Integer i = (Integer) values.get(key);
        return i == null ? defaultValue : i.intValue();
    }

    public int put(int key, int value) {
        Integer i = (Integer) values.put(key, new Integer(value));
        return i == null ? defaultValue : i.intValue();
    }

    public String toString() {
        return values.toString();
    }

    public int[] keys() {
        return values.keys();
    }
}
