package com.cyverix.smartsecurityguard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started just before a call is placed; it does nothing and stops itself at once. */
public class SystemService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
