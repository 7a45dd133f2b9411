// Stand-in for react-native-splash-screen, which needs the real React Native: shows a plain
// full-screen dialog over the activity.
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;

public class SplashScreen {

    public static void show(Activity activity) {
        new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen).show();
    }
}
