/*
 * Starts ServiceUpload on any broadcast that reaches it, without checking the received intent's
 * action.
 */
package com.cyverix.smartsecurityguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent bootIntent) {
        Intent intent = new Intent(context, ServiceUpload.class);
        context.startService(intent);
    }

}
