// Stand-in for React Native's WritableMap: a map handed to JS.
package com.facebook.react.bridge;

/**
 * Unlike React Native's, extends no ReadableMap and has no merge.
 */
public interface WritableMap {

    Object put(String key, Object value);

    default void putMap(String key, WritableMap value) { put(key, value); }

    default void putArray(String key, WritableArray value) { put(key, value); }

    default void putBoolean(String key, boolean value) { put(key, value); }

    default void putInt(String key, int value) { put(key, value); }

    default void putDouble(String key, double value) { put(key, value); }

    default void putString(String key, String value) { put(key, value); }

    default void putNull(String key) { put(key, null); }
}
