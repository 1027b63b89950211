/*
 * Receives broadcasts and passes each one, with its context and intent unchanged, to
 * MainActivity's static receiveBroadCast for handling.
 */
package com.calroro.w10launcher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppInstallReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(final Context context, final Intent intent) {
        MainActivity.receiveBroadCast(context, intent);
    }
}
