// Stand-in for React Native's ViewManager: a native view type JS can use (this app has none).
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
