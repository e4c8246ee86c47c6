/*
 * Runs the home screen: a pager holding a MessageFragment, a ContactFragment and a MineFragment,
 * kept in step with a tab indicator, plus a badge on the message tab. bindUI builds the pager and
 * registers for EventBus events. initData then either hands over to LoginActivity when the launch
 * intent carries one of four flags, or, on first use, asks to skip battery optimization and to
 * enable notifications. A LoginStatus event with status 2 or 4 takes the same login route, and
 * shouldExitOnDestroy records that route so onDestroy can skip clearing input-method views.
 */
package com.mivefen.app.module.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.util.AppUtils;
import com.mivefen.app.util.DialogUtils;
import com.mivefen.app.util.SharedPrefsUtils;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.chat.EMManager;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.module.home.contact.ContactFragment;
import com.mivefen.app.module.home.message.MessageFragment;
import com.mivefen.app.module.home.mine.MineFragment;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.module.login.ui.LoginActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.widget.AlphaTabView;
import com.mivefen.app.widget.InsetLayout;
import com.mivefen.app.widget.NoScrollViewPager;
import com.mivefen.app.widget.TabsIndicator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as both the page-change and the tab-change listener, so the pager and the indicator each
 * drive the other.
 */
public class MainActivity extends VActivity implements ViewPager.OnPageChangeListener, TabsIndicator.OnTabChangedListener {

    private MainPagerAdapter pagerAdapter;
    /**
     * Filled once in bindUI, in page order, and read by the adapter's getItem and getCount, so
     * index 0 is the message page whose tab carries the badge.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Kept so the dialog's own buttons and onDestroy can dismiss it; it is null when no dialog was
     * shown, and again after onDestroy.
     */
    private AlertDialog notificationDialog;

    @BindView(R.id.container)
    InsetLayout mContainer;
    @BindView(R.id.viewPager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.alphaIndicator)
    TabsIndicator mIndicator;
    @BindView(R.id.message)
    AlphaTabView mMessageTab;
    @BindView(R.id.contact)
    AlphaTabView mContactTab;
    @BindView(R.id.mine)
    AlphaTabView mMineTab;

    /**
     * Stays true unless the activity finishes in order to hand over to LoginActivity; onDestroy
     * calls AppUtils.clearInputMethodViews only while it is true.
     */
    private boolean shouldExitOnDestroy = true;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        // Registration with the default EventBus happens here, before initData can finish the
        // activity, and onDestroy unregisters on every path, so the subscription ends with the
        // activity.
        super.bindUI(rootView);

        // register event bus
        EventBus.getDefault().register(this);

        // Lets the content lay out under the status and navigation bars, with that layout kept
        // stable as the bars show or hide.
        mContainer.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // viewpager
        fragments.add(new MessageFragment());
        fragments.add(new ContactFragment());
        fragments.add(new MineFragment());
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new MainPagerAdapter(fragmentManager);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setScanScroll(false);
        // A limit equal to the page count (3) keeps all three fragments attached, so switching
        // tabs does not destroy and rebuild them.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(this);
        // Because getItemPosition returns POSITION_NONE, this makes the pager remove and re-add
        // its current pages, and getItem hands back the same fragment instances.
        pagerAdapter.notifyDataSetChanged();

        // indicator
        mIndicator.setOnTabChangedListener(this);
        // The message badge starts at zero; updateMessageBadge changes it later.
        mMessageTab.setBadgeNumber(0);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Each of the first three extras leads to the same exit: log out of EMManager, clear the
        // session, and start LoginActivity as the only task with NEW_TASK | CLEAR_TASK. Returning
        // right after finish skips the first-use prompts below.
        if (getIntent() != null && (getIntent().getBooleanExtra("account_removed", false) ||
                getIntent().getBooleanExtra("kicked_by_change_password", false) ||
                getIntent().getBooleanExtra("kicked_by_another_device", false))) {
            // 环信退出登录
            EMManager.getInstance().logout(false, null);
            // 弱登录态
            AccountManager.clearSession();
            // 跳转登录页面
            LoginActivity.start(this, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shouldExitOnDestroy = false;
            finish();
            return;
        }

        // Unlike the flags above, conflict clears the session without calling EMManager.logout
        // before going to login.
        if (getIntent() != null && getIntent().getBooleanExtra("conflict", false)) {
            AccountManager.clearSession();
            LoginActivity.start(this, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shouldExitOnDestroy = false;
            finish();
            return;
        }

        // 忽略系统电池优化
        if (!SharedPrefsUtils.contains("has_used")) {
            // This block runs only while the has_used key is absent, and the block itself stores
            // that key, so the prompts appear on first launch only, whatever the user picks.
            // isIgnoringBatteryOptimizations exists from API 23 on, hence the version check.
            if (Build.VERSION.SDK_INT >= 23) {
                String packageName = getPackageName();
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                    // Any exception from starting the settings screen, such as no activity
                    // handling the action, is swallowed so first launch goes on to the
                    // notification check.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
            }

            // 通知
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                // Both buttons dismiss the dialog and the second also opens the notification
                // settings; the null checks cover the field having been cleared by onDestroy.
                notificationDialog = DialogUtils.showRemindSettingDialog(this,
                        getString(R.string.notification_tips),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (notificationDialog != null) {
                                    notificationDialog.dismiss();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (notificationDialog != null) {
                                    notificationDialog.dismiss();
                                }
                                AppUtils.openNotificationSettings(MainActivity.this);
                            }
                        });
            }

            // Written after both checks whether or not either prompt was shown, so every later
            // launch skips them.
            SharedPrefsUtils.put("has_used", "has_used");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChange(LoginStatus event) {
        // Only statuses 2 and 4 cause a logout and any other value is ignored; the subscription
        // runs on the main thread, so the handler can start LoginActivity and finish directly.
        int status = event.getStatus();
        if (status == 2 || status == 4) {
            // 环信退出登录
            EMManager.getInstance().logout(false, null);
            // 弱登录态
            AccountManager.clearSession();
            // 跳转登录页面
            LoginActivity.start(this, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shouldExitOnDestroy = false;
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 86400000 ms is 24 hours. If getUpdateAt is 25 hours back the difference is 90000000 and
        // markUpdated runs; at 23 hours (82800000) it does not. The check repeats on every resume.
        if (System.currentTimeMillis() - ContactCache.getInstance().getUpdateAt() > 86400000L) {
            ContactCache.getInstance().markUpdated();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and the field is nulled so the
        // button callbacks' null checks see it gone.
        if (notificationDialog != null) {
            notificationDialog.dismiss();
            notificationDialog = null;
        }
        if (shouldExitOnDestroy) {
            AppUtils.clearInputMethodViews(this);
        }
        // Matches the register in bindUI and runs on both the normal path and the login-redirect
        // path.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * viewpager
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Clicks the indicator child at the same index so the tab highlight follows the page; this
        // relies on child i of the indicator being the tab for page i.
        mIndicator.getChildAt(position).performClick();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * indicator
     */
    @Override
    public void onTabChanged(int index) {
        // Passing false makes tab switches jump straight to the page without the scroll animation.
        mViewPager.setCurrentItem(index, false);
    }

    /**
     * update unread msg count
     */
    public void updateMessageBadge(int count) {
        // Callers pass the unread count; only the message tab's badge is touched.
        mMessageTab.setBadgeNumber(count);
    }

    /**
     * adapter
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {

        MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentManager.popBackStack();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in bindUI instead of creating new fragments.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every item as changed, so each notifyDataSetChanged removes and
            // re-adds all current pages.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    public static void launch(Activity activity) {
        // Starts MainActivity with no extras, so its initData passes over the logout and conflict
        // exits and goes straight to the first-use checks.
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(MainActivity.class)
                .start();
    }
}
