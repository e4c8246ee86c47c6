/*
 * Builds the rows of the profile screen and carries out the edits made from them. loadProfile
 * fetches the profile on an io thread and stores it in the profile field. It then hands the
 * profile to the view on the main thread, and buildProfileItems turns a Profile into eight rows
 * keyed 0 to 7. Each edit goes to the server first, and only an ok reply changes local state. A
 * field update writes the stored profile, the cached account and the self contact entry, while
 * email and avatar changes have their own request and reply paths.
 */
package com.mivefen.app.module.home.mine.profile;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.Log;

import com.mivefen.app.AppApplication;
import com.mivefen.app.R;
import com.mivefen.app.bean.ChatSummary;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.bean.Mine;
import com.mivefen.app.bean.Profile;
import com.mivefen.app.bean.Result;
import com.mivefen.app.event.ContactEvents;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;
import com.mivefen.app.util.ImageUtils;
import com.mivefen.app.util.SharedPrefsUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     desc   : 个人信息详情
 * </pre>
 */
public class MineProfilePresenter extends BasePresenter<MineProfileActivity> {

    /**
     * Set only by parseProfile after a successful load. Field, email and name edits are written
     * back into it, so getProfile returns the edited values.
     */
    private Profile profile;

    /**
     * The last argument of each MineInfoItem is its row key, and applyProfileField and
     * onEmailUpdated pass the same key to setItemInfo. The list order and these keys must stay in
     * step. Row 0 carries both the avatar and the name, and rows 3 and 7 have no value text.
     */
    public void buildProfileItems(Profile profile, String uid) {
        Log.d("MineProfilePresenter", "initItems() called with: profile = [" + profile + "], uid = [" + uid + "], avatarBytes = []");
        MineInfoItem item0 = new MineInfoItem("头像", profile.avatar, "", new SpannableString(profile.name), 0);//头像
        MineInfoItem item1 = new MineInfoItem("昵称", "", "", new SpannableString(profile.name), 1);//昵称
        MineInfoItem item2 = new MineInfoItem("师付号", "", "", new SpannableString(uid), 2);//师付号
        MineInfoItem item3 = new MineInfoItem("我的二维码", "", "", null, 3);//个人二维码
        MineInfoItem item4 = new MineInfoItem("性别", "", "", new SpannableString(formatGender(profile.gender)), 4);//性别
        // A null region is shown as an empty string.
        SpannableString region = new SpannableString(profile.region == null ? "" : profile.region);
        MineInfoItem item5 = new MineInfoItem("地区", "", "", region, 5);//地区
        SpannableString mailText;
        // The address is shown only when emailActivated is exactly 1; any other value shows the
        // 待验证 placeholder. Either text is coloured blue over its whole length.
        if (profile.emailActivated == 1) {
            mailText = new SpannableString(profile.email);
        } else {
            mailText = new SpannableString("待验证");
        }
        mailText.setSpan(new ForegroundColorSpan(AppApplication.instance.getResources().getColor(R.color.text_color_blue_1)), 0, mailText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        MineInfoItem item6 = new MineInfoItem("邮箱地址", "", "", mailText, 6);//邮箱地址
        MineInfoItem item7 = new MineInfoItem("我的地址", "", "", null, 7);//我的地址
        final ArrayList<MineInfoItem> list = new ArrayList<>();
        list.add(item0);
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item5);
        list.add(item6);
        list.add(item7);
        getView().updateItems(list);
    }

    /**
     * Maps a gender code to display text. Null or empty gives "", "male" gives 男, and any other
     * non-empty value, for example "female", gives 女. applyProfileField repeats this mapping for
     * row 4.
     */
    private String formatGender(String gender) {
        String result = "";
        if (TextUtils.isEmpty(gender)) {
            return "";
        }
        if (TextUtils.equals(gender, "male")) {
            result = "男";
        } else {
            result = "女";
        }
        return result;
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * Because map sits after observeOn, parseProfile stores the field on the main thread before
     * onProfileLoaded runs. Failures go to ignoreProfileError, so a failed load leaves the screen
     * unchanged.
     */
    public void loadProfile() {
        addDisposable(ApiFactory.createUserApi().getProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::parseProfile)
                .subscribe(this::onProfileLoaded, e -> ignoreProfileError(e)));
    }

    private Profile parseProfile(Result result) throws Throwable {
        // Only an ok result with data replaces the stored profile; otherwise the earlier value is
        // kept.
        if (!result.isOk() || result.data == null) {
            return null;
        }
        profile = (Profile) result.data;
        return (Profile) result.data;
    }

    private void onProfileLoaded(Profile loadedProfile) throws Throwable {
        if (loadedProfile == null) {
            return;
        }
        // The region is saved under "city", which QRCodeActivity reads to fill its city label.
        SharedPrefsUtils.put("city", loadedProfile.region);
        getView().showProfile(loadedProfile);
    }

    /**
     * positions is the row key from buildProfileItems, and field is the server parameter name sent
     * as the only entry of the body. A failed request is dropped silently, and a reply that isn't
     * ok changes nothing.
     */
    public void updateProfileField(int positions, String field, String value) {
        final Map<String, String> params = new HashMap<>();
        params.put(field, value);
        addDisposable(ApiFactory.createUserApi().updateProfile(RequestBodies.fromMap(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onUpdateResult(positions, value, result), e -> ignoreUpdateError(e)));
    }

    private void onUpdateResult(int positions, String value, Result result) throws Throwable {
        if (result.isOk()) {
            applyProfileField(positions, value);
        }
    }

    /**
     * Only keys 1, 4 and 6 change stored data. Any other key still passes the raw value to
     * setItemInfo and posts the login event.
     */
    private void applyProfileField(int positions, String value) {
        String result = value;
        Mine mine = AccountManager.getMine();
        switch (positions) {
            case 6:
                //邮箱地址
                profile.email = value;
                result = value;
                mine.email = value;
                AccountManager.setMine(mine);
                break;
            case 4:
                //性别修改
                profile.gender = value;
                // For example, value "male" shows 男, and "female" or any other value shows 女,
                // while the raw code is kept in the profile.
                if (TextUtils.equals(value, "male")) {
                    result = "男";
                } else {
                    result = "女";
                }
                break;
            case 1:
                //昵称修改，同时更新本地mine信息，和更新本地联系人的user信息
                profile.name = value;
                result = value;
                mine.name = value;
                AccountManager.setMine(mine);

                // The self contact is looked up by mine.uid and is rewritten only if the cache
                // already holds it, so chat lists show the new name.
                ContactUser contactUser = ContactCache.getInstance().getContact(mine.uid);
                if(contactUser != null){
                    contactUser.setName(value);
                    ContactCache.getInstance().putContact(contactUser);
                }
                break;
        }
        getView().setItemInfo(positions, result);
        // LoginStatus(3) is posted after every successful field update, whatever the key.
        EventBus.getDefault().post(new LoginStatus(3));
    }

    /**
     * Unlike updateProfileField with "email", this calls its own endpoint, shows toasts for
     * success and failure, and leaves the cached account untouched.
     */
    public void updateEmail(String email) {
        final Map<String, String> params = new ArrayMap<>();
        params.put("email", email);
        addDisposable(ApiFactory.createUserApi().updateEmail(RequestBodies.fromMap(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onEmailUpdated(email, result), e -> onEmailUpdateError(e)));
    }

    private void onEmailUpdated(String email, Result result) throws Throwable {
        if (result.isOk()) {
            // The null check lets an email change succeed before the profile has loaded.
            if (profile != null) {
                profile.email = email;
            }
            getView().setItemInfo(6, email);
            getView().showToast(R.string.update_success);
        }
    }

    private void onEmailUpdateError(Throwable e) throws Throwable {
        getView().showToast(R.string.update_fail);
        Log.d("MineProfilePresenter", "updateEmail: ");
        e.printStackTrace();
    }

    /**
     * 修改头像，成功后更新本地账号信息和联系人缓存中的头像
     */
    public void updateAvatar(String path) {
        final Map<String, String> params = new ArrayMap<>();
        String s = null;
        // A failed file read is swallowed and leaves s null. That case and an empty encoding both
        // return without sending a request or showing a toast.
        try {
            s = ImageUtils.fileToBase64(path);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // The server receives a data URI: the JPEG header followed by the encoded file.
        params.put("base64", "data:image/jpeg;base64," + s);

        addDisposable(ApiFactory.createUserApi().uploadAvatar(RequestBodies.fromMap(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAvatarUpdated, e -> onAvatarUpdateError(e)));
    }

    /**
     * The response data is read as a ChatSummary. Its avatar and updatedAt are copied to the
     * account and to the self contact before AvatarChanged is posted, so listeners see the updated
     * cache.
     */
    private void onAvatarUpdated(Result result) throws Throwable {
        if (result.isOk()) {
            Log.d("MineProfilePresenter", "updateAvatar: resualt = " + result);
            getView().updateAvatar(((ChatSummary) result.data).avatar);

            Mine mine = AccountManager.getMine();
            mine.avatar = ((ChatSummary) result.data).avatar;
            mine.updatedAt = ((ChatSummary) result.data).updatedAt;
            AccountManager.setMine(mine);

            ContactUser contactUser = ContactCache.getInstance().getContact(mine.uid);
            if(contactUser != null){
                contactUser.setAvatar(((ChatSummary) result.data).avatar);
                contactUser.setUpdatedAt(((ChatSummary) result.data).updatedAt);
                ContactCache.getInstance().putContact(contactUser);
            }

            getView().showToast(R.string.update_success);
            EventBus.getDefault().post(new ContactEvents.AvatarChanged());
        } else {
            // A reply that isn't ok shows the same failure toast as a transport error in
            // onAvatarUpdateError.
            getView().showToast(R.string.update_fail);
        }
    }

    private void onAvatarUpdateError(Throwable e) throws Throwable {
        getView().showToast(R.string.update_fail);
    }

    // 更新资料失败时不做处理
    private static void ignoreUpdateError(Throwable e) throws Throwable {
    }

    // 加载资料失败时不做处理
    private static void ignoreProfileError(Throwable e) throws Throwable {
    }
}
