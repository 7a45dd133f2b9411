// Stand-in for React Native's WritableNativeArray: a plain list.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray extends ArrayList<Object> implements WritableArray {
}
