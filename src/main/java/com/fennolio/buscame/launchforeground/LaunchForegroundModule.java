/*
 * Exposes a React Native method, launch, that starts MainActivity in a new task unless the app's
 * process is already in the foreground. The foreground test scans the running processes for one
 * whose name equals the package name, ignoring case, with foreground importance.
 */
package com.fennolio.buscame.launchforeground;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fennolio.buscame.MainActivity;

public class LaunchForegroundModule extends ReactContextBaseJavaModule {

    private Context context = null;

    LaunchForegroundModule( @NonNull ReactApplicationContext reactContext ) {
        super(reactContext);
        this.context = getReactApplicationContext();
    }

    @ReactMethod
    public void launch() {
        if( !this.isForeground() ) {
            Intent intent = new Intent( this.context, MainActivity.class );
            // The new task flag is needed because the start comes from the application context,
            // not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.context.startActivity(intent);
        }
    }

    private boolean isForeground() {

        ActivityManager activity_manager = (ActivityManager) this.context.getSystemService( Context.ACTIVITY_SERVICE );

        String PACKAGE = "com.fennolio.buscame";
        for ( ActivityManager.RunningAppProcessInfo app : activity_manager.getRunningAppProcesses() ) {
            // Only a process named exactly like the package counts, so a process whose name has an
            // extra suffix does not.
            if( PACKAGE.equalsIgnoreCase( app.processName ) && app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) {
                return true;
            }
        }

        return false;
    }

    @Override
    @NonNull
    public String getName() {
        // JavaScript finds this module in NativeModules under this name.
        return "LaunchForegroundModule";
    }

}
