/*
 * Static helpers that read package version data, release views held by the input method manager,
 * extract a file name from a URI string and open notification settings. The version code is cached
 * after its first successful read. The notification path picks one of three settings screens by
 * platform level and falls back to the general Settings screen when launching fails.
 */
package com.mivefen.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.mivefen.app.AppApplication;

import java.lang.reflect.Field;

public class AppUtils {

    /**
     * -1 means not yet read. A failed lookup leaves it at -1, so the next call retries.
     */
    private static int cachedVersionCode = -1;

    public static String getAppVersion() {
        String version = "";
        try {
            PackageInfo pInfo = AppApplication.instance.getPackageManager()
                    .getPackageInfo(AppApplication.instance.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void clearInputMethodViews(Context context) {
        if (context == null) {
            return;
        }
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager == null) {
                return;
            }
            // All three fields are looked up before any is cleared. If one is absent on this
            // platform build, the lookup throws and none of them are cleared.
            Field mCurRootView = inputMethodManager.getClass().getDeclaredField("mCurRootView");
            Field mServedView = inputMethodManager.getClass().getDeclaredField("mServedView");
            Field mNextServedView = inputMethodManager.getClass().getDeclaredField("mNextServedView");

            // The fields are private, so each must be made accessible before get or set. The null
            // check skips the write when nothing is held.
            if (!mCurRootView.isAccessible()) {
                mCurRootView.setAccessible(true);
            }
            if (mCurRootView.get(inputMethodManager) != null) {
                mCurRootView.set(inputMethodManager, null);
            }

            if (!mServedView.isAccessible()) {
                mServedView.setAccessible(true);
            }
            if (mServedView.get(inputMethodManager) != null) {
                mServedView.set(inputMethodManager, null);
            }

            if (!mNextServedView.isAccessible()) {
                mNextServedView.setAccessible(true);
            }
            if (mNextServedView.get(inputMethodManager) != null) {
                mNextServedView.set(inputMethodManager, null);
            }
        } catch (Throwable t) {
            // Any reflection failure is printed and the call ends; fields after the failing one
            // stay as they were.
            t.printStackTrace();
        }

    }

    public static int getVersionCode() {
        if (cachedVersionCode != -1) {
            return cachedVersionCode;
        }
        try {
            PackageInfo pInfo = AppApplication.instance.getPackageManager().getPackageInfo(AppApplication.instance.getPackageName(), 0);
            cachedVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Calendar", e.getMessage(), e);
        }
        return cachedVersionCode;
    }

    public static String getFileNameFromUri(String uri) {
        String path = Uri.decode(uri);
        if (path != null) {
            int separatorIndex = path.indexOf('?');
            if (separatorIndex > 0) {
                path = path.substring(0, separatorIndex);
            }
            if (!path.endsWith("/")) {
                int index = path.lastIndexOf('/') + 1;
                // With no '/', lastIndexOf gives -1 and index becomes 0, so a bare name like
                // 'a.png' returns null. A path ending in '/' also returns null.
                if (index > 0) {
                    return path.substring(index);
                }
            }
        }
        return null;

    }

    public static void openNotificationSettings(Activity activity) {
        try {
            Log.d("mivefen", "android.os.Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
            // Levels above 28 and below 21 both open the all-apps screen. Exactly 28 opens the
            // channel screen, and 21 to 27 open the per-app screen.
            if (Build.VERSION.SDK_INT > 28) {
                openAllAppsNotificationSettings(activity);
            } else if (Build.VERSION.SDK_INT >= 28) {
                openChannelNotificationSettings(activity);
            } else if (Build.VERSION.SDK_INT >= 21) {
//V5.0以上~
                openAppNotificationSettings(activity);
            } else {
                openAllAppsNotificationSettings(activity);
            }
        } catch (Exception e) {
            // Reached when any branch throws, for example when no activity handles the chosen
            // intent action.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    private static void openAllAppsNotificationSettings(Activity activity) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent();

        // The three helpers differ only in the action. Each sends the package under both the
        // Settings key and 'app_package', plus the app uid and a fixed channel id.
        intent.setAction("android.settings.ALL_APPS_NOTIFICATION_SETTINGS");
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, "com.mivefen.app");
        intent.putExtra("app_package", packageName);
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);

        activity.startActivity(intent);
    }

    private static void openChannelNotificationSettings(Activity activity) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, "com.mivefen.app");
        intent.putExtra("app_package", packageName);
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);

        activity.startActivity(intent);
    }

    private static void openAppNotificationSettings(Activity activity) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, "com.mivefen.app");
        intent.putExtra("app_package", packageName);
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);

        activity.startActivity(intent);
    }
}
