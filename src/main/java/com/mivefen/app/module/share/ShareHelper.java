/*
 * Shared singleton wrapping the WeChat and Alipay sharing SDKs. registerApps must run first to
 * create both API objects; the share methods then build an SDK request with a media object and a
 * timestamped transaction id and send it. The detach methods drop the APIs, after which WeChat
 * image sharing returns quietly until registerApps runs again.
 */
package com.mivefen.app.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.mivefen.app.AppApplication;
import com.mivefen.app.R;
import com.mivefen.app.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareHelper {

    private static String TAG = "ShareHelper";

    private IWXAPI wxApi;
    private IAPApi aliApi;

    private static class Holder {
        private static final ShareHelper INSTANCE = new ShareHelper();
    }

    private ShareHelper() {
    }

    public static ShareHelper getInstance() {
        return ShareHelper.Holder.INSTANCE;
    }

    /**
     * scene is sent as the request scene. A null thumbData leaves the message thumbnail unset.
     */
    final void shareWebpage(Activity activity, String title, String webpageUrl, byte[] thumbData, int scene, String desc) {

        // Needs registerApps to have set wxApi; unlike shareImageToWx, this path checks neither
        // for null nor for an installed app.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        if (thumbData != null) {
            msg.thumbData = thumbData;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webPage" followed by the millisecond clock, so two shares in the
        // same millisecond get the same id.
        req.transaction = buildWxTransaction("webPage");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    private void shareWxImage(Bitmap bitmap, byte[] thumbByte, int scene) {

        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        if (thumbByte != null) {
            msg.thumbData = thumbByte;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildWxTransaction("img");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * Returns silently before registerApps or after detachWx, shows a toast if WeChat is missing,
     * and otherwise sends the bitmap to the session scene with no thumbnail.
     */
    public void shareImageToWx(Activity activity, Bitmap bitmap) {
        if (wxApi == null) {
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            return;
        }

        shareWxImage(bitmap, null, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Creates the WeChat API with signature checking on and registers the app id; the registration
     * result is only logged, so sharing proceeds even if it failed.
     */
    public void registerApps() {

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(AppApplication.instance, "YOUR_WECHAT_APP_ID", true);

        // 将应用的appId注册到微信
        boolean regToWeChatResult = wxApi.registerApp("YOUR_WECHAT_APP_ID");
        Log.i(TAG, "regToWeChatResult=" + regToWeChatResult);

        // 通过APAPIFactory工厂，获取IAPApi的实例
        aliApi = APAPIFactory.createZFBApi(AppApplication.instance, "YOUR_ALIPAY_APP_ID", false);
    }

    /**
     * Nulling wxApi after detach is what makes shareImageToWx's null check stop later shares.
     */
    public void detachWx() {
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
    }

    /**
     * Only drops the reference; shareImageToAlipay has no null check, so it throws if called after
     * this.
     */
    public void detachAlipay() {
        if (aliApi != null) {
            aliApi = null;
        }
    }

    public void detachAll() {
        detachWx();
        detachAlipay();
    }

    private String buildWxTransaction(final String type) {
        // A null type yields the bare timestamp; otherwise the type prefix comes first, e.g. "img"
        // plus the clock.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Requires registerApps to have set aliApi; it shows a toast and returns when the installed
     * Alipay does not support the share API.
     */
    public void shareImageToAlipay(Activity activity, Bitmap bitmap) {

        if (!aliApi.isZFBSupportAPI()) {
            ToastUtils.show(activity.getString(R.string.alipay_not_install));
            return;
        }

        APImageObject imageObject = new APImageObject(bitmap);
        APMediaMessage message = new APMediaMessage();
        message.mediaObject = imageObject;

        // 生成请求

        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = message;
        req.transaction = buildAlipayTransaction("image");
        // The bitmap is recycled here, so the caller must not draw or reuse it after this call.
        bitmap.recycle();

        aliApi.sendReq(req);
    }

    private String buildAlipayTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
