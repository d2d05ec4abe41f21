/*
 * Broadcast receiver that throws UnsupportedOperationException for every intent it receives.
 */
package com.cyverix.smartsecurityguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver {
 public MmsReceiver() {
 }

 @Override
 public void onReceive(Context context, Intent intent) {
  throw new UnsupportedOperationException("Not yet implemented");
 }
}
