// Stand-in for React Native's ReactNativeHost: builds one ReactApplicationContext holding the
// modules of every package that getPackages lists.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactApplicationContext mReactContext;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    /**
     * Built here on first call; React Native builds the context on a background thread instead.
     */
    public synchronized ReactApplicationContext getReactApplicationContext() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                mReactContext.addNativeModules(reactPackage.createNativeModules(mReactContext));
            }
        }
        return mReactContext;
    }
}
