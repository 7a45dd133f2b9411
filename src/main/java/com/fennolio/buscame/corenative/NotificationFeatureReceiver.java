/*
 * Receives broadcasts carrying a "payload" string extra and routes that payload to the JS layer.
 * When Storage says the app is in the foreground, the payload goes straight to
 * NotificationFeatureModule.action. Otherwise MainActivity is launched in a new task, and a
 * background thread waits four seconds before delivering the payload. If delivery fails, the
 * thread falls back to storing it for getPayload.
 */
package com.fennolio.buscame.corenative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fennolio.buscame.MainActivity;

public class NotificationFeatureReceiver extends BroadcastReceiver {

    // Private vars
    private static Storage storage;

    @Override
    public void onReceive(Context context, Intent intent) {
        storage = Storage.getInstance(context);
        System.out.println(">>: Receiver");
        try {
            Bundle extras = intent.getExtras();

            String payload = extras.getString("payload");

            System.out.println(">>: receiver > payload " + payload);

            if (payload != null) {
                if (storage.isForeground()) {
                    System.out.println(">>: receiver > module " + NotificationFeatureModule.module);
                    NotificationFeatureModule.module.action(payload);
                } else {
                    System.out.println(">>: receiver > module " + NotificationFeatureModule.module);

                    Intent launchIntent = new Intent(context, MainActivity.class);
                    // Needed when starting an activity from a non-activity context such as a
                    // receiver.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);

                    // Send payload once the activity has had time to start
                    new Thread(() -> {
                        // On any failure here, including a module that is still null, the payload
                        // is only stored, for JS to fetch with getPayload.
                        try {
                            // A fixed 4000 ms wait, unrelated to when the activity actually
                            // finishes starting.
                            Thread.sleep(4000);
                            NotificationFeatureModule.module.action(payload);
                        } catch (Exception ex){ storage.setPayload(payload); }
                    }).start();
                }
            } else {
                System.out.println(">>: receiver > module " + NotificationFeatureModule.module);
            }
        } catch (Exception ex) {
            // Any failure here, such as a broadcast with no extras, is only logged and the payload
            // is not stored.
            System.out.println(">>: Receiver > onReceive > payload > error: " + ex.getMessage());
        }
    }
}
