// Stand-in for React Native's ReactApplicationContext: the application's context with the native
// modules, the current activity, and the JS side, which here records and logs each event it gets.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ContextWrapper {

    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final List<Object[]> mEmittedEvents = new CopyOnWriteArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEmitter = (eventName, data) -> {
        System.out.println(">>: JS < " + eventName + " " + data);
        mEmittedEvents.add(new Object[] { eventName, data });
    };
    private Activity mCurrentActivity;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public void addNativeModules(Collection<NativeModule> modules) {
        for (NativeModule module : modules) mNativeModules.put(module.getName(), module);
    }

    public Collection<NativeModule> getNativeModules() {
        return mNativeModules.values();
    }

    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEmitter);
    }

    /** Each event JS got, as { name, data }, in order. */
    public List<Object[]> getEmittedEvents() {
        return new ArrayList<>(mEmittedEvents);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
}
