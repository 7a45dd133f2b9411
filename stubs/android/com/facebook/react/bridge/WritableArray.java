// Stand-in for React Native's WritableArray: an array handed to JS.
package com.facebook.react.bridge;

/**
 * Unlike React Native's, extends no ReadableArray; each push calls add.
 */
public interface WritableArray {

    boolean add(Object value);

    default void pushMap(WritableMap value) { add(value); }

    default void pushArray(WritableArray value) { add(value); }

    default void pushBoolean(boolean value) { add(value); }

    default void pushInt(int value) { add(value); }

    default void pushDouble(double value) { add(value); }

    default void pushString(String value) { add(value); }

    default void pushNull() { add(null); }
}
