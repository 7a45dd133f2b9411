/*
 * Checks, in one Robolectric launch, what the app does on start: MainActivity asks for Service,
 * shows a gesture-handler root view of the JS component "bogui", the host holds exactly the three
 * package modules in order, and Storage's foreground flag follows the activity's pause and resume.
 */
package com.fennolio.buscame;

import android.view.ViewGroup;

import com.facebook.react.bridge.NativeModule;
import com.fennolio.buscame.corenative.NotificationFeatureModule;
import com.fennolio.buscame.corenative.Service;
import com.fennolio.buscame.corenative.Storage;
import com.fennolio.buscame.launchforeground.LaunchForegroundModule;
import com.gallator.geolocationpermission.GeolocationPermissionModule;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchStartsServiceShowsRootViewCreatesModulesAndTracksForeground() {
        Launch launch = new Launch();

        // getNextStartedService reads the intent recorded for startService; Launch builds the
        // Service itself, so this shows only that the activity asked for it.
        assertEquals(Service.class.getName(), shadowOf(launch.app).getNextStartedService().getComponent().getClassName());
        // The first child of the content frame is the view that setContentView put there.
        Object root = ((ViewGroup) launch.activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root instanceof RNGestureHandlerEnabledRootView);
        assertEquals("bogui", ((RNGestureHandlerEnabledRootView) root).getJSModuleName());

        List<Class<?>> modules = new ArrayList<>();
        for (NativeModule module : launch.react.getNativeModules()) modules.add(module.getClass());
        // List equality checks both which modules exist and their order, so reordering getPackages
        // fails here.
        assertEquals(List.of(GeolocationPermissionModule.class, LaunchForegroundModule.class, NotificationFeatureModule.class), modules);

        Storage storage = Storage.getInstance(launch.app);
        // Already true, because setup ran the activity through resume.
        assertTrue(storage.isForeground());
        launch.controller.pause();
        assertFalse(storage.isForeground());
        launch.controller.resume();
        assertTrue(storage.isForeground());
    }
}
