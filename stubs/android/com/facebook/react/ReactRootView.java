// Stand-in for React Native's ReactRootView: the view that JS renders the named component into.
// Here it only keeps the component's name; no JS runs.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;

public class ReactRootView extends FrameLayout {

    private String mJSModuleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactApplicationContext reactContext, String moduleName) {
        mJSModuleName = moduleName;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }
}
