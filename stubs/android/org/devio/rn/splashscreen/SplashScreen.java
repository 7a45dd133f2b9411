// Stand-in for react-native-splash-screen, which needs the real React Native: shows a plain
// dialog over the activity until JS hides it.
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;

public class SplashScreen {

    private static Dialog mSplashDialog;

    public static void show(Activity activity) {
        mSplashDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        mSplashDialog.show();
    }
}
