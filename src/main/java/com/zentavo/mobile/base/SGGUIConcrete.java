/*
 * Keeps a static registry of GUI observers keyed by class name and broadcasts data to them. Each
 * method creates the map lazily, so calls work in any order; one instance per class is held.
 */
package com.zentavo.mobile.base;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SGGUIConcrete {

    private static Map<String, SGGUIObserver> GUIs;

    public static void addObserver(SGGUIObserver observer) {
        if (GUIs == null) {
            GUIs = new HashMap<String, SGGUIObserver>();
        }
        // Net effect is a replacement: adding a second instance of a class evicts the first.
        GUIs.remove(observer.getClass().getName());
        GUIs.put(observer.getClass().getName(), observer);
    }

    public static void removeObserver(SGGUIObserver observer) {
        removeObserver(observer.getClass());
    }

    public static void removeObserver(@SuppressWarnings("rawtypes") Class c) {
        if (GUIs == null) {
            GUIs = new HashMap<String, SGGUIObserver>();
        }
        GUIs.remove(c.getName());
    }

    public static void removeAll() {
        GUIs = new HashMap<String, SGGUIObserver>();
    }

    public static void notifyData(Object o) {
        // o must not be null, since its toString is logged first.
        Log.e("test", o.toString());
        if (GUIs == null) {
            GUIs = new HashMap<String, SGGUIObserver>();
        }
        Iterator<String> iter;
        iter = GUIs.keySet().iterator();
        // OnDataUpdate must not add or remove observers, as changing the HashMap during this
        // iteration makes the iterator throw ConcurrentModificationException.
        while (iter.hasNext()) {
            String key = iter.next();
            GUIs.get(key).OnDataUpdate(o);
        }
    }

    public static SGGUIObserver getObserver(@SuppressWarnings("rawtypes") Class c) {
        if (GUIs == null) {
            GUIs = new HashMap<String, SGGUIObserver>();
        }
        return GUIs.get(c.getName());
    }

}
