/*
 * Receives the WeChat SDK's callbacks for this app by handing each incoming intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. A successful auth
 * response (type 1) is first checked against the state saved in shared preferences under
 * KEY_AUTH_STATE. Its code, lang and country are then posted as JSON to the server's third-party
 * login endpoint. A bound account is stored, logged into chat, announced with a LoginStatus event
 * and sent to the main screen, while an unbound one opens the bind screen. Most branches finish
 * the activity, and onDestroy disposes the pending login call.
 */
package com.mivefen.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mivefen.app.R;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.User;
import com.mivefen.app.module.chat.EMManager;
import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.module.login.ui.BindThirdActivity;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;
import com.mivefen.app.util.LogUtils;
import com.mivefen.app.util.SharedPrefsUtils;
import com.mivefen.app.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created, registered with the app id and only then handed the launch intent;
        // the false flag turns off the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent; a reused instance does
        // not run onCreate again, so the new response must be handled here.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not acted on: the activity closes and only the request
        // type is logged.
        finish();
        Log.e("WXEntryActivity", "onReq: type = " + baseReq.getType());
        switch (baseReq.getType()) {
            default:
                break;
        }
    }


    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // The error code is checked before the response type, so casting to SendAuth.Resp only
        // happens for a successful type 1 response.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LogUtils.debug("auth denied");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case 1:  //登录,
                        //用户换取access_token的code，仅在ErrCode为0时有效
                        String code = ((SendAuth.Resp) resp).code;
                        String state = ((SendAuth.Resp) resp).state; //验证码，跟请求时对应
                        String lang = ((SendAuth.Resp) resp).lang;
                        String country = ((SendAuth.Resp) resp).country;
                        Log.d("WXEntryActivity", "onResp: " + code);
                        // The SDK code travels on as the first argument, which handleAuthResult
                        // and requestWeixinLogin call token.
                        handleAuthResult(code, state, lang, country);
                        break;
                    case 2: //分享
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (resp.getType()) {  //用户取消
                    case 1:
                        finish();
                        break;
                    case 2:
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_BAN:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                // A banned app and an unsupported request share the same signature-error toast.
                ToastUtils.showCentered(R.string.signature_error);
                finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                finish();
                break;
            default:
                // Any code not listed above shows the SDK's own errStr text before closing.
                ToastUtils.show(resp.errStr);
                finish();
                break;
        }
    }

    /** The state LoginActivity sent with its SendAuth request; a response carrying another is not ours. */
    public static final String KEY_AUTH_STATE = "wx_auth_state";

    private void handleAuthResult(String token, String state, String lang, String country) {
        // state.equals returns false when the stored value is null, so a missing saved state drops
        // the response as well, without contacting the server.
        if (state == null || !state.equals(SharedPrefsUtils.getString(KEY_AUTH_STATE, null))) {
            finish();
            return;
        }
        requestWeixinLogin(token, lang, country);
    }

    /**
     * Holds the login call so onDestroy can cancel it; each request overwrites it.
     */
    private Disposable disposable;

    private void requestWeixinLogin(String token, String lang, String country) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("lang", lang);
        params.put("country", country);
        // The body is a JSON object with exactly the keys token, lang and country, built from the
        // map by GsonUtils.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(params));
        // The network call runs on the IO scheduler and its callbacks on the main thread, so they
        // can show toasts and start activities.
        disposable = ApiFactory.createUserApi().loginThirdParty("weixin", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<User>>() {
                    @Override
                    public void accept(Result<User> result) throws Throwable {
                        User user;
                        if (result == null) {
                            Log.i("WXEntryActivity", "result is null!!");
                            return;
                        }
                        if (!result.isOk()) {
                            // A server-side failure only shows the error message, then falls
                            // through to finish below.
                            ToastUtils.show(result.error.message);
                        } else {
                            user = result.data;
                            // The token is saved before the bind check, so it is stored even when
                            // the account still needs binding.
                            AccountManager.setToken(user.token);
                            if (user.bind) {
                                AccountManager.setUser(user);
                                AccountManager.setUserStatus("wechat");
                                // Chat login and the LoginStatus(0) event happen only for bound
                                // accounts, before the main screen is opened.
                                EMManager.getInstance().loginEncrypted(user.sdkUser, user.sdkPwd);
                                EventBus.getDefault().post(new LoginStatus(0));
                                //跳转主界面
                                MainActivity.launch(WXEntryActivity.this);
                            } else {
                                //跳转到绑定界面
                                BindThirdActivity.start(WXEntryActivity.this);
                            }
                        }
                        // Runs after either screen has been started, so back navigation does not
                        // return to this activity.
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Network errors are only printed; the activity closes without a message.
                        throwable.printStackTrace();
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late login result from calling finish or launching screens from a
        // destroyed activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
