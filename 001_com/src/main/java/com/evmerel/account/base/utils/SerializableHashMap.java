/*
 * Serializable holder for three independent collections: an object map, a string map and a list of
 * object maps, each starting empty. Getters return the live instances and setters replace them
 * without copying, so callers share state with the holder. Serialization succeeds only if every
 * stored value is itself serializable.
 */
package com.evmerel.account.base.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SerializableHashMap implements Serializable {
    private HashMap<String, Object> mHashMap = new HashMap<String, Object>();
    private HashMap<String, String> mStringHashMap = new HashMap<String, String>();
    private ArrayList<HashMap<String, Object>> mArrayListHashMap = new ArrayList<HashMap<String, Object>>();

    public HashMap<String, Object> getHashMap() {
        return mHashMap;
    }

    /**
     * Accepts null, in which case getHashMap returns null instead of an empty map.
     */
    public void setHashMap(HashMap<String, Object> map) {
        mHashMap = map;
    }

    public HashMap<String, String> getStringHashMap() {
        return mStringHashMap;
    }

    public void setStringHashMap(HashMap<String, String> mStringHashMap) {
        this.mStringHashMap = mStringHashMap;
    }

    public ArrayList<HashMap<String, Object>> getArrayListHashMap() {
        return mArrayListHashMap;
    }

    public void setArrayListHashMap(ArrayList<HashMap<String, Object>> mArrayListHashMap) {
        this.mArrayListHashMap = mArrayListHashMap;
    }

}
