/*
 * Sets up the app process: it decides whether it is the main process by comparing its own process
 * name with the package name, and only there starts chat, the X5 web core, a global RxJava error
 * handler, the contact cache and activity tracking. Analytics is configured in every process. The
 * static counters kept by the lifecycle callbacks back hasCreatedActivity and isInForeground, so
 * those queries only change where the callbacks were registered, which is the main process.
 */
package com.mivefen.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.hyphenate.chat.EMOptions;
import com.mivefen.app.module.chat.EMManager;
import com.mivefen.app.module.home.contact.ContactCache;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.List;

public class AppApplication extends Application {
    /**
     * Count of activities created and not yet destroyed, read by hasCreatedActivity.
     */
    private static int activityCount;
    /**
     * Registered only in the main process, so in any other process both counters stay at zero and
     * both static queries return false.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            AppApplication.activityCount++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume adds one and each pause takes one away, so the count is the number of
            // resumed activities. The chat cache is reset on each resume.
            AppApplication.resumedCount++;
            if (AppApplication.resumedCount > 0) {
                EMManager.getInstance().resetCache();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            AppApplication.resumedCount--;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            AppApplication.activityCount--;
        }
    };
    private static int resumedCount;
    /**
     * Assigned first in onCreate, before any setup code reads it.
     */
    public static AppApplication instance;
    private boolean mainProcess;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A null name, when no running process matches this pid, leaves the process treated as not
        // main.
        String processName = getCurrentProcessName();
        boolean isMainProcess = false;
        // A secondary process has a name that extends the package name, so it fails this equality
        // check and skips the setup below.
        if (processName != null && getPackageName().equalsIgnoreCase(processName)) {
            isMainProcess = true;
        }
        this.mainProcess = isMainProcess;
        // Heavy initialisation only runs in the main process
        if (this.mainProcess) {
            // The options must be built before init, which takes them as its second argument.
            EMOptions options = EMManager.getInstance().createOptions(this);
            EMManager.getInstance().init(this, options);
            registerActivityLifecycleCallbacks(lifecycleCallbacks);
            initX5Web();
            initRxJavaErrorHandler();
            ContactCache.getInstance().markUpdated();
        }
        // Analytics is set up in every process. It uses the build's channel when channel info exists
        // and "common" otherwise.
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(instance);
        if (channelInfo != null) {
            String channel = channelInfo.getChannel();
            channelInfo.getExtraInfo();
            // When channel info exists but holds no channel, analytics is not initialised at all.
            if (channel != null) {
                // instance and this are the same object here, since instance was assigned at the
                // start of onCreate.
                UMConfigure.init(instance, "YOUR_UMENG_APP_KEY", channel, 1, null);
            }
        } else {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "common", 1, null);
        }
        // Runs even when analytics init was skipped because the channel was null.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private String getCurrentProcessName() {
        // Scans the running processes and returns the name of the first entry whose pid equals
        // this process's pid.
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            try {
                if (info.pid == myPid) {
                    return info.processName;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static boolean hasCreatedActivity() {
        return activityCount >= 1;
    }

    public static boolean isInForeground() {
        return resumedCount >= 1;
    }

    private void initX5Web() {
        // Passes false, so the X5 core is not set to download without Wi-Fi.
        QbSdk.setDownloadWithoutWifi(false);
        QbSdk.PreInitCallback initCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean finished) {
                Log.d("x5WebApp", " onViewInitFinished is " + finished);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // The callback only logs whether the view setup finished; core completion is ignored.
        QbSdk.initX5Environment(getApplicationContext(), initCallback);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void initRxJavaErrorHandler() {
        // Errors sent to RxJava's global handler go to logRxError, which logs and does not
        // rethrow, so they do not reach the thread's uncaught handler.
        RxJavaPlugins.setErrorHandler(throwable -> logRxError(throwable));
    }

    private static void logRxError(Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        Log.e("MyApplication", "MyApplication setRxJavaErrorHandler " + throwable.getMessage());
    }
}
