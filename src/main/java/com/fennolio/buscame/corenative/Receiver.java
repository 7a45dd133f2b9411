/*
 * Declares a BroadcastReceiver subclass whose onReceive handler leaves every received intent
 * unhandled.
 */
package com.fennolio.buscame.corenative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {

    private static Storage storage;

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
