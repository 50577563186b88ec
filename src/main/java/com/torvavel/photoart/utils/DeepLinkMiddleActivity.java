package com.torvavel.photoart.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.global.pay.common.PayHelper;

/**
 * Target of the deep-link notifications: the link's path names the page's class; the page is
 * the app activity sharing the most trailing name parts with it, opened with the link
 * as data and the from_deeplink_noti flag once the user has paid (the pay page comes first for
 * an unpaid user), then this screen finishes.
 */
public class DeepLinkMiddleActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        String target = findActivity(data == null ? null : data.getLastPathSegment());
        if (target != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, data);
            intent.setClassName(getPackageName(), target);
            intent.putExtra("from_deeplink", getIntent().getBooleanExtra("from_deeplink", false));
            intent.putExtra("from_deeplink_noti", true);
            PayHelper.getInstance().payWithCallback(this, "deeplink", paid -> {
                if (paid) {
                    startActivity(intent);
                }
                return null;
            });
        }
        finish();
    }

    /** The activity whose name shares the most trailing name parts with className, or null. */
    public final String findActivity(String className) {
        if (className == null) {
            return null;
        }
        String[] wanted = className.split("\\.");
        String best = null;
        int bestCount = 0;
        try {
            ActivityInfo[] activities = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities == null) {
                return null;
            }
            for (ActivityInfo info : activities) {
                String[] parts = info.name.split("\\.");
                int count = 0;
                while (count < parts.length && count < wanted.length
                        && parts[parts.length - 1 - count].equals(wanted[wanted.length - 1 - count])) {
                    count++;
                }
                if (count > bestCount) {
                    bestCount = count;
                    best = info.name;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return best;
    }
}
