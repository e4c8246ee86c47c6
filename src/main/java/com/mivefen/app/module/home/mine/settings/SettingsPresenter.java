/*
 * Builds the settings screen's row list from the cached account data, and runs three user-API
 * calls for that screen: logout, sending the payment-password SMS, and fetching the captcha image.
 * Each call is subscribed on the io scheduler, observed on the Android main thread and registered
 * through addDisposable. Results go to private handlers that call back into the SettingsActivity
 * view. Failures in every call share one toast choice: request_error when a network is available,
 * otherwise connect_error.
 */
package com.mivefen.app.module.home.mine.settings;

import com.mivefen.app.R;
import com.mivefen.app.bean.AccountStatus;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.Mine;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;
import com.mivefen.app.util.NetworkUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SettingsPresenter extends BasePresenter<SettingsActivity> {

    /**
     * Reads the cached account synchronously and gives the finished list to the view in a single
     * showItems call. The list always holds 17 entries in a fixed order: 11 content rows and 6
     * separators.
     */
    public void loadSettingItems() {
        Mine mine = AccountManager.getMine();
        AccountStatus accountStatus = AccountManager.getAccountStatus();
        // The mobile number comes from the Mine profile when one is present. Only when the profile
        // is null does AccountStatus supply it, and when both are null the row shows an empty
        // string.
        String mobile = "";
        if (mine == null) {
            if (accountStatus != null) {
                mobile = accountStatus.mobile;
            }
        } else {
            mobile = mine.mobile;
        }
        // Each row carries an integer tag. The two separators (TYPE_DIVIDING and TYPE_DIVIDING_SHORT)
        // carry only the tag and no title.
        SettingItem mobile_num = new SettingItem(getView().getString(R.string.mobile), mobile, SettingItem.TYPE_MOBILE);
        SettingItem login_pwd = new SettingItem(getView().getString(R.string.kong4_pwd), SettingItem.TYPE_LOGIN_PWD);
        SettingItem divider = new SettingItem(SettingItem.TYPE_DIVIDING);
        SettingItem area_divider = new SettingItem(SettingItem.TYPE_DIVIDING_SHORT);
        SettingItem modify_pwd = new SettingItem(getView().getString(R.string.modify_pay_pwd), SettingItem.TYPE_MODIFY_PAY_PWD);
        SettingItem create_pwd = new SettingItem(getView().getString(R.string.prefect_payment_pwd), SettingItem.PERFECT_PAY_PWD);
        SettingItem forget_pwd = new SettingItem(getView().getString(R.string.forget_pay_pwd), SettingItem.TYPE_FORGET_PAY_PWD);
        SettingItem black_list = new SettingItem(getView().getString(R.string.book_blacklist), SettingItem.TYPE_BLACKLIST);
        SettingItem about = new SettingItem(getView().getString(R.string.about_kong4), SettingItem.TYPE_ABOUT);
        SettingItem power_setting = new SettingItem(getView().getString(R.string.power_setting_title), SettingItem.TIP_POWER_SETTING);
        SettingItem notification_setting = new SettingItem(getView().getString(R.string.notification_title), SettingItem.TIP_NOTIFICATION_SETTING);
        SettingItem logout = new SettingItem(getView().getString(R.string.exit_account), SettingItem.TYPE_EXIT);
        // The same divider and area_divider instances are added several times, so the list holds
        // repeated references to just two separator objects.
        ArrayList<SettingItem> settingItems = new ArrayList<>();

        settingItems.add(mobile_num);
        settingItems.add(area_divider);

        settingItems.add(login_pwd);
        settingItems.add(divider);

        // The modify row appears only for a loaded profile whose paymentPwd flag is true. With no
        // profile, or with the flag false, the create row takes its place, so exactly one of the
        // two is shown.
        if (mine != null && mine.paymentPwd) {
            settingItems.add(modify_pwd);
        } else {
            settingItems.add(create_pwd);
        }

        settingItems.add(area_divider);

        settingItems.add(forget_pwd);
        settingItems.add(divider);
        settingItems.add(black_list);
        settingItems.add(divider);
        settingItems.add(about);
        settingItems.add(divider);
        settingItems.add(power_setting);
        settingItems.add(area_divider);
        settingItems.add(notification_setting);
        settingItems.add(divider);
        settingItems.add(logout);

        getView().showItems(settingItems);
    }


    public void logout() {
        // On success the view finishes with a login event; an error result shows the server's own
        // message instead of a fixed string.
        addDisposable(ApiFactory.createUserApi().logout()
                  .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(result -> handleLogoutResult(result), throwable -> {
                    // Failures are printed and shown to the user as a toast.
                    throwable.printStackTrace();
                    getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                }));
    }

    private void handleLogoutResult(Result result) {
        // Success is judged by isOk() here, while handleCaptchaResult reads the success field
        // directly.
        if (result.isOk()) {
            getView().finishWithLoginEvent();
        } else {
            getView().showToast(result.error.message);
        }
    }

    public void sendPaymentPwdSms(String token, String captcha) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Token and captcha are posted as one JSON object, e.g. token "t1" and captcha "ab12"
        // become {"token":"t1","captcha":"ab12"}. The key order follows HashMap and is not fixed.
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("captcha", captcha);
        RequestBody body = RequestBody.create(mediaType, GsonUtils.toString(param));

        addDisposable(ApiFactory.createUserApi().sendPaymentPwdSms(body)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleCaptchaResult(result), throwable -> {
                    throwable.printStackTrace();
                    getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                }));
    }

    private void handleCaptchaResult(Result result) {
        // A successful send lets the view move on through verifyCaptchaThenNext. A failure passes
        // the server's error code and message to onRequestError.
        if (result.success) {
            getView().verifyCaptchaThenNext();
        } else {
            getView().onRequestError(result.error.code, result.error.message);
        }
    }

    public void loadImageVerify() {
        // Unwraps the Result envelope before delivery, so the view's updateCaptcha receives only
        // the ImgVerify payload.
        addDisposable(ApiFactory.createUserApi().getPaymentPwdImage()
                .map(result -> extractImgVerify(result))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    handleImgVerify(r);
                }, throwable -> {
                    throwable.printStackTrace();
                    getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                }));
    }

    private void handleImgVerify(ImgVerify r) {
        getView().updateCaptcha(r);
    }

    private ImgVerify extractImgVerify(Result<ImgVerify> result) {
        // Returns the payload without looking at isOk or the error field.
        return result.data;
    }
}
