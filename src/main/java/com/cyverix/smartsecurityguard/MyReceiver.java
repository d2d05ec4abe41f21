/*
 * Reacts to package broadcasts: for a package-added intent it reads the replacing flag and the UID
 * extra, then looks up the name for that UID through PackageManager.
 */
package com.cyverix.smartsecurityguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This class is to deal with the broadcast receiver that checks the installed packages
 *
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {

			String pkgName = "";

			final boolean replacing = intent.getBooleanExtra(
					Intent.EXTRA_REPLACING, false);
			if (replacing)
				pkgName = "replaced";
			// -1 is the default when the intent carries no UID, so the lookup runs only when one
			// is supplied.
			final int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
			if (uid != -1)
				context.getPackageManager().getNameForUid(uid);
			if (pkgName.equalsIgnoreCase("replaced")) {

			}
		}
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
		}

	}

}
