package com.fennolio.buscame;

import com.facebook.react.bridge.ReactApplicationContext;
import com.fennolio.buscame.corenative.Service;
import com.gallator.localstorage.LocalStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app launched as Android launches it: MainActivity in MainApplication, and the Service that
 * the activity started, which Robolectric does not create by itself.
 */
public class Launch {

    public final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final Service service;
    public final ReactApplicationContext react;

    public Launch() {
        // The store is one static for the process, but each test has a new files folder.
        LocalStorage.getInstance(app.getFilesDir());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        service = Robolectric.buildService(Service.class).create().get();
        react = app.getReactNativeHost().getReactApplicationContext();
    }

    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        return (T) react.getNativeModule(name);
    }

    /** The data of each event of that name that JS got. */
    public List<Object> events(String name) {
        List<Object> data = new ArrayList<>();
        for (Object[] event : react.getEmittedEvents()) {
            if (event[0].equals(name)) data.add(event[1]);
        }
        return data;
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (condition.getAsBoolean()) return true;
        }
        return condition.getAsBoolean();
    }
}
