/*
 * Opens a store page for an app package, or for other web links the link itself. openMarket
 * normalizes the input and uses the store app's market scheme when that app is in its default
 * enabled state, else the web page; openUrl starts the view intent and shows failures in a toast.
 */
package com.im.alarm.clock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class MarketOpener {

    public static void openMarket(Context context, String appPackage) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        String url = "https://play.google.com/store/apps/details?id=";
        // A full store web link is cut down to its package name; if it still starts with http
        // afterwards, it is no store page and opens unchanged.
        if (appPackage.startsWith("http")) {
            appPackage = appPackage.replace(url, "");
            if (appPackage.startsWith("http")) {
                openUrl(context, appPackage, marketIntent);
                return;
            }
        }

        try {
            // Throws when the store app is absent; the catch keeps the web page as fallback.
            int enabledState = context.getPackageManager().getApplicationEnabledSetting("com.android.vending");
            if (enabledState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                url = "market://details?id=";
                marketIntent.setPackage("com.android.vending");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        openUrl(context, url + appPackage, marketIntent);
    }

    public static void openUrl(Context context, String url, Intent marketIntent) {
        marketIntent.setData(Uri.parse(url));
        try {
            if (context instanceof Activity) {
                context.startActivity(marketIntent);
            } else {
                // A non-Activity context needs a new task to start an activity.
                context.startActivity(marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static int getVersionCode(Context c) throws PackageManager.NameNotFoundException {
        PackageManager manager = c.getPackageManager();
        PackageInfo info = manager.getPackageInfo(c.getPackageName(), 0);
        return info.versionCode;
    }
}
