/*
 * Prints, rather than asserts, how the app comes up under Robolectric: the application and
 * activity classes, the service the activity asked to start, the root view and its JS component,
 * and each native module with its JS name and class.
 */
package com.fennolio.buscame;

import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, under Robolectric: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Launch launch = new Launch();
        // The cast fails with a ClassCastException if the content's first child is not a
        // ReactRootView.
        ReactRootView root = (ReactRootView) ((ViewGroup) launch.activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Application: " + launch.app.getClass().getName());
        System.out.println("Activity: " + launch.activity.getClass().getName()
                + ", service started: " + shadowOf(launch.app).getNextStartedService().getComponent().getClassName());
        System.out.println("Screen: " + root.getClass().getSimpleName() + " of component " + root.getJSModuleName());
        for (NativeModule module : launch.react.getNativeModules()) {
            // getName is the name JS uses for the module, the same one passed to Launch.module,
            // such as "CoreNative".
            System.out.println("Module: " + module.getName() + " (" + module.getClass().getName() + ")");
        }
    }
}
