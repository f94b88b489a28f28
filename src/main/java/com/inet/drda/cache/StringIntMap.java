/*
 * Maps strings to ints using a HashMap of boxed Integers. get returns the constructor's default
 * for a missing key, and put returns the previous value or that default, so a stored default
 * cannot be told apart from a missing entry.
 */
package com.inet.drda.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * A map from String to int.
 */
public class StringIntMap {

    private Map map;

    private int defaultValue;

    public StringIntMap(int defaultValue) {
        map = new HashMap();
        this.defaultValue = defaultValue;
    }

    public void clear() {
        map.clear();
    }

    public int get(String key) {
        Integer i = (Integer) map.get(key);
        return i == null ? defaultValue : i.intValue();
    }

    public int put(String key, int value) {
        Integer i = (Integer) map.put(key, new Integer(value));
        return i == null ? defaultValue : i.intValue();
    }

    public String toString() {
        return map.toString();
    }
}
