/*
 * Shows the account settings screen as a vertical list whose rows the presenter supplies through
 * showItems; each row's type chooses its layout and what a tap opens. bindUI sets up the toolbar
 * and adapter, then initData asks the presenter to load the rows. Forgetting the pay password runs
 * as a confirm dialog, an SMS request, an optional slide captcha driven by onRequestError, and
 * finally a handler message that opens the verify-code screen. The logout, forget-password, power
 * and notification dialogs share one dialog field, so a new one is refused while another is
 * showing, and onDestroy dismisses it and drops pending handler messages.
 */
package com.mivefen.app.module.home.mine.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.mine.blacklist.BlacklistActivity;
import com.mivefen.app.module.home.mine.settings.about.AboutActivity;
import com.mivefen.app.module.home.mine.settings.mobile.MobileSettingActivity;
import com.mivefen.app.module.home.mine.settings.password.ChangeLoginPwdActivity;
import com.mivefen.app.module.home.mine.settings.password.ResetPayPwdActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.module.login.ui.CaptchaDialog;
import com.mivefen.app.module.login.ui.VerifyCodeActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.AppUtils;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DialogUtils;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.NetworkUtils;
import com.mivefen.app.util.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends VActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private SettingsAdapter adapter;
    private ArrayList<SettingItem> items;
    private AlertDialog dialog;
    private CaptchaDialog captchaDialog;
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity. Only message
     * 1, posted by verifyCaptchaThenNext, is acted on; any other code is passed to the default
     * handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                goToVerifyCode();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public Object createPresenter() {
        // Every presenter call in this class casts getPresenter() to SettingsPresenter, so
        // whatever newPresenter returns must be one.
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_settings;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Fails at once when no toolbar is bound, because every step below dereferences it.
        if (mToolbar == null) {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }
        // An empty title keeps the default ActionBar title from showing beside the centred
        // TextView that addToolbarTitle inserts.
        mToolbar.setTitle("");
        addToolbarTitle();
        setSupportActionBar(mToolbar);
        // Together with setDisplayHomeAsUpEnabled below, the up arrow closes this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationClick();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no list, so it reports zero rows until showItems supplies one.
        adapter = new SettingsAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }


    private void onNavigationClick() {
        finish();
    }

    @Override
    public void initData(Bundle savedInstance) {
        ((SettingsPresenter) getPresenter()).loadSettingItems();
    }

    public SettingsPresenter newPresenter() {
        return new SettingsPresenter();
    }

    public void onMobileChanged(String mobile) {
    }


    /**
     * The adapter keeps this same list reference, and notifyDataSetChanged rebinds every visible
     * row rather than diffing.
     */
    public void showItems(ArrayList<SettingItem> items) {
        this.items = items;
        adapter.setItems(this.items);
        adapter.notifyDataSetChanged();
    }


    private void addToolbarTitle() {
        TextView titleView = new TextView(this);
        titleView.setTextColor(getResources().getColor(R.color.text_color_1));
        titleView.setText(R.string.settings);
        // The single-argument setTextSize is in scaled pixels, so the title follows the user's
        // font size setting.
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleView.setLayoutParams(params);
        mToolbar.addView(titleView);
    }

    public static void start(Activity fromActivity) {
        ActivityIntentBuilder.create().activity(fromActivity).target(SettingsActivity.class).start();
    }


    /**
     * Posts LoginStatus(2) on the default EventBus before finishing, so subscribers get the event
     * while this screen is still alive.
     */
    public void finishWithLoginEvent() {
        EventBus.getDefault().post(new LoginStatus(2));
        finish();
    }

    public void verifyCaptchaThenNext() {
        // When the captcha dialog can show its success state, the message waits 500 ms so that
        // state stays visible before goToVerifyCode dismisses it; otherwise it is sent with no
        // delay. Either way, navigation runs later on the handler and not inside this call.
        boolean passed;
        passed = showCaptchaPassed();
        mHandler.sendEmptyMessageDelayed(1, passed ? 500 : 0);
    }

    private boolean showCaptchaPassed() {
        if (captchaDialog != null) {
            return captchaDialog.showCorrectState();
        }
        // Returns false when no captcha dialog was ever created, as when the SMS went out without
        // a captcha.
        return false;
    }

    private void goToVerifyCode() {
        // Dismisses the captcha dialog before leaving, then opens the code screen for the current
        // account's mobile with the "reset_pay_pwd" purpose.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        VerifyCodeActivity.start(this, "reset_pay_pwd", AccountManager.getMine().mobile);
    }

    public void onRequestError(String errNo, String errMsg) {
        // CAPTCHA_REQUIRED opens a fresh captcha dialog, INVALID_CAPTCHA marks the current one
        // wrong and loads a new image, and any other code only shows errMsg as a toast.
        if ("CAPTCHA_REQUIRED".equals(errNo)) {
            showCaptchaDialog();
        } else if ("INVALID_CAPTCHA".equals(errNo)) {
            onInvalidCaptcha();
        } else {
            ToastUtils.show(errMsg);
        }
    }


    public void updateCaptcha(ImgVerify imgVerify) {
        // Does nothing when no captcha dialog exists.
        if (captchaDialog != null) {
            captchaDialog.updateCaptcha(imgVerify);
        }
    }

    /**
     * Each call builds a new dialog and replaces the reference that updateCaptcha,
     * showCaptchaPassed and goToVerifyCode use.
     */
    private void showCaptchaDialog() {
        // Dismisses any earlier captcha dialog first, so only the newest one stays on screen and
        // receives updates.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        captchaDialog = new CaptchaDialog(this);
        // A finished slide resends the SMS request with the token and the angle as text, and the
        // dialog's loadCaptcha request is forwarded to the presenter's image loader.
        captchaDialog.show(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onSlideVerify(String token, int angle) {
                ((SettingsPresenter) getPresenter()).sendPaymentPwdSms(token, String.valueOf(angle));
            }

            @Override
            public void loadCaptcha() {
                ((SettingsPresenter) getPresenter()).loadImageVerify();
            }
        });
    }

    private void onInvalidCaptcha() {
        // Shows the error state, then always requests a new image so the user can slide again.
        if (captchaDialog != null) {
            captchaDialog.showErrorState();
        }
        ((SettingsPresenter) getPresenter()).loadImageVerify();
    }

    /**
     * Turns the SettingItem list into rows, choosing the layout from the item type and attaching
     * each row's tap action at bind time.
     */
    class SettingsAdapter extends RecyclerView.Adapter {

        private final LayoutInflater mLayoutInflater;

        private ArrayList<SettingItem> items;


        public SettingsAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void setItems(ArrayList<SettingItem> items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps item types to view types: full divider 1, short divider 2, exit 3, anything
            // else 4. For example, TYPE_ABOUT (6) gives 4 and inflates settings_info_item.
            if (items.get(position).type == SettingItem.TYPE_DIVIDING) {
                return 1;
            } else if (items.get(position).type == SettingItem.TYPE_DIVIDING_SHORT) {
                return 2;
            } else if (items.get(position).type == SettingItem.TYPE_EXIT) {
                return 3;
            }
            return 4;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new DividerHolder(mLayoutInflater.inflate(R.layout.settings_item_dividing_full, parent, false));
            } else if (viewType == 2) {
                return new DividerHolder(mLayoutInflater.inflate(R.layout.settings_item_dividing_short, parent, false));
            } else if (viewType == 3) {
                return new ExitHolder(mLayoutInflater.inflate(R.layout.settings_item_exit, parent, false));
            } else {
                // View type 4 and any unknown value fall through to the info row layout.
                return new ItemHolder(mLayoutInflater.inflate(R.layout.settings_info_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemHolder) {
                ItemHolder mHolder = (ItemHolder) holder;
                SettingItem item = items.get(position);
                // Holders are recycled, so the mobile text and lock icon are reset before the
                // switch; only the TYPE_MOBILE case sets them again.
                mHolder.mobile.setText("");
                mHolder.lock.setVisibility(View.GONE);
                switch (item.type) {
                    case SettingItem.TYPE_MOBILE: {
                        mHolder.mobile.setText(item.mobile);
                        mHolder.lock.setVisibility(View.VISIBLE);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MobileSettingActivity.start(SettingsActivity.this);
                            }
                        });
                        break;
                    }
                    case SettingItem.TYPE_LOGIN_PWD: {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ChangeLoginPwdActivity.launch(SettingsActivity.this);
                            }
                        });
                        break;
                    }
                    case SettingItem.TYPE_MODIFY_PAY_PWD: {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 修改支付密码
                                ResetPayPwdActivity.start(SettingsActivity.this, "","modify_pay_pwd");
                            }
                        });
                        break;
                    }
                    case SettingItem.TYPE_FORGET_PAY_PWD: {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onForgetClick();
                            }
                        });
                        break;
                    }

                    case SettingItem.TYPE_BLACKLIST: {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BlacklistActivity.start(SettingsActivity.this);
                            }
                        });
                        break;

                    }
                    case SettingItem.TYPE_ABOUT: {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AboutActivity.start(SettingsActivity.this);
                            }
                        });
                        break;
                    }
                    case SettingItem.PERFECT_PAY_PWD: {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ResetPayPwdActivity.start(SettingsActivity.this, "","prefect_pay_pwd");
                            }
                        });
                        break;
                    }
                    case SettingItem.TIP_POWER_SETTING: {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestIgnoreBatteryOptimization();
                            }
                        });
                        break;
                    }
                    case SettingItem.TIP_NOTIFICATION_SETTING: {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // If notifications are already enabled, only an informational
                                // dialog appears; otherwise the system notification settings open.
                                boolean areNotificationsEnabled = NotificationManagerCompat
                                        .from(SettingsActivity.this).areNotificationsEnabled();
                                if (areNotificationsEnabled) {
                                    // 如果开启了
                                    showNotificationSettingDialog();
                                } else {
                                    AppUtils.openNotificationSettings(SettingsActivity.this);
                                }
                            }
                        });
                        break;
                    }
                }
                // The title is set after the switch for every info row type, including types with
                // no case.
                mHolder.title.setText(item.title);
            } else if (holder instanceof ExitHolder) {
                // The exit row's only action is the logout confirmation.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLogoutDialog();
                    }
                });
            }
        }

        private void showLogoutDialog() {
            // Returns while the shared dialog is showing, so repeated taps cannot stack dialogs.
            // OK asks the presenter to log out, then dismisses.
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            View view = View.inflate(SettingsActivity.this, R.layout.text_base_dialog, null);
            ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.logout_tips));
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
            view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SettingsPresenter) getPresenter()).logout();
                    if (dialog != null)
                        dialog.dismiss();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            // The window is changed after show() because AlertDialog installs its default content
            // while showing, which would replace a content view set earlier. The width becomes 300
            // dp in pixels, clearing FLAG_ALT_FOCUSABLE_IM lets the window work with the soft
            // keyboard, and the transparent background leaves the custom layout's own background
            // visible.
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DisplayUtils.dipToPx(300);
            window.setAttributes(lp);
            window.setContentView(view);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View.OnClickListener emptyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //do nothing
            }
        };

        private void onForgetClick() {
            // Shares the dialog field with the other dialogs, so it does nothing while any of them
            // is showing.
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            boolean netWorkConnected = NetworkUtils.isNetworkAvailable();
            // When offline, only a centred toast appears and no dialog or request is made.
            if (netWorkConnected) {
                View view = View.inflate(SettingsActivity.this, R.layout.text_base_dialog, null);
                TextView titleView = ((TextView) view.findViewById(R.id.title));
                // The prompt is formatted with the current account's mobile number.
                titleView.setText(getString(R.string.forget_reset_pwd, AccountManager.getMine().mobile));
                TextView okView = view.findViewById(R.id.ok);
                okView.setText(R.string.send);
                view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
                okView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SettingsPresenter) getPresenter()).sendPaymentPwdSms("", "");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = DisplayUtils.dipToPx(300);
                window.setAttributes(lp);
                window.setContentView(view);
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            } else {
                ToastUtils.showCentered(R.string.net_tips);
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until showItems has supplied a list.
            return items == null ? 0 : items.size();
        }
    }


    /**
     * Info row holder; bindTo must fill the four view fields in the constructor, because
     * onBindViewHolder dereferences them without null checks.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.settings_info_title)
        TextView title;
        @BindView(R.id.settings_info_lock)
        ImageView lock;
        @BindView(R.id.settings_info_mobile)
        TextView mobile;
        @BindView(R.id.settings_info_arrow)
        ImageView arrow;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    /**
     * Divider rows bind no views and get no tap handling.
     */
    class DividerHolder extends RecyclerView.ViewHolder {
        public DividerHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The exit row's click listener is attached in onBindViewHolder, not here.
     */
    class ExitHolder extends RecyclerView.ViewHolder {
        public ExitHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 6.0及以上请求忽略电池优化；已忽略或低于6.0时弹出提示框
     */
    private void requestIgnoreBatteryOptimization() {
        // On API 23 and above, an app not yet exempt asks the system for an exemption for this
        // package. If starting that request throws, the general battery optimization list opens
        // instead, but only when some activity resolves it. An exempt app, or any older release,
        // gets the informational dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            String pkgName = getPackageName();

            boolean hasIgnore = powerManager.isIgnoringBatteryOptimizations(pkgName);

            Log.d("walletapp", "hasIgnore=" + hasIgnore);

            if (!hasIgnore) {
                try {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + pkgName));
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                    }
                }
            } else {
                showPowerSettingDialog();
            }
        } else {
            showPowerSettingDialog();
        }
    }

    private void showPowerSettingDialog() {
        // Returns while any shared dialog is showing; the dialog's button only dismisses it.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = DialogUtils.showKnowDialog(this, getString(R.string.allow_power_setting), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void showNotificationSettingDialog() {
        // Same single-dialog rule as the power dialog, with the notification message.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = DialogUtils.showKnowDialog(this, getString(R.string.allow_notification_setting), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages stops a delayed goToVerifyCode from starting a screen after
        // this activity is destroyed, and dismissing the shared dialog keeps its window from
        // outliving the activity.
        mHandler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }
}
