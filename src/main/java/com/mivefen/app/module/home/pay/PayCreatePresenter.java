/*
 * Drives the payment-creation screen: it fetches the public key, the balance and a tax quote,
 * uploads attachments, creates a payment inside a chat and stores it locally, and launches WeChat
 * or Alipay payment. Each request subscribes on an IO thread and is registered through
 * addDisposable, and most results return to the PayCreateActivity view on the main thread.
 * submitPayWithAttachments fills the Pay's attachment fields and hands the Pay back through
 * confirmPay, and createChatPay posts that Pay to the chat. After Alipay returns, payWithAlipay
 * first reports the raw result with reportPayResult and then queries the order with
 * checkOrderStatus.
 */
package com.mivefen.app.module.home.pay;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.mivefen.app.R;
import com.mivefen.app.bean.AlipayPay;
import com.mivefen.app.bean.AlipayResult;
import com.mivefen.app.bean.Attachment;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.ChatPay;
import com.mivefen.app.bean.Conversation;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.PayResult;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.UploadFile;
import com.mivefen.app.bean.WechatPay;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.event.ConversationStateChange;
import com.mivefen.app.event.StateHolder;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.home.file.FileUploader;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;
import com.mivefen.app.util.NetworkUtils;
import com.mivefen.app.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class PayCreatePresenter extends BasePresenter<PayCreateActivity> {

    /**
     * Only results whose success flag is set reach setPublicKey; unsuccessful results and errors
     * are dropped without notice.
     */
    public void fetchPublicKey() {
        addDisposable(ApiFactory.createUserApi().getPublicKey()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .filter(result -> result.success)
                .subscribe(result -> {
                    getView().setPublicKey(result.data);
                }, throwable -> {}));
    }

    /**
     * Emits the upload's data when the server returns a filename. When the result is ok but the
     * filename is empty, it emits the result of a second upload made with the file's path and md5
     * instead.
     */
    public Single<UploadFile> uploadFile(CustomFile customFile) {
        return FileUploader.getInstance().uploadCustomFile(customFile.path, customFile).flatMap(result -> {
            if (result.isOk()) {
                if (TextUtils.isEmpty(result.data.filename)) {
                    // 未返回文件名时再上传一次
                    return FileUploader.getInstance().uploadFileWithMd5(customFile.path, customFile.md5);
                } else {
                    return Single.just(result.data);
                }
            }
            return null;
        });
    }

    /**
     * 上传文件
     */
    public void submitPayWithAttachments(Pay pay, String payPwd, String email, ArrayList<CustomFile> files) {
        // The indicator is shown only when an email is given, but doFinally always hides it.
        if (!TextUtils.isEmpty(email)) {
            getView().setEmailSending(true);
        }

        // sb and attachments are filled inside the zip function, which runs once, after every
        // upload in the list has produced its value.
        StringBuilder sb = new StringBuilder();
        List<Single<UploadFile>> list = new ArrayList<>();
        for (CustomFile file : files) {
            list.add(uploadFile(file));
        }

        ArrayList<Attachment> attachments = new ArrayList<>();
        // zip emits the upload results in the same order as the list, so index i lines each result
        // up with its CustomFile; if any upload fails, the whole zip fails and
        // onAttachUploadFailed is called. For example, files [a.pdf, b.png] uploaded as "x" and
        // "y" give attachments "x,y" and two Attachment entries.
        addDisposable(Single.zip(list, objects -> {
            int i = 0;
            for (Object o : objects) {
                if (o instanceof UploadFile) {
                    CustomFile file = files.get(i);
                    UploadFile uploadFile = (UploadFile) o;
                    sb.append(uploadFile.filename).append(",");
                    attachments.add(new Attachment(file.name, file.size, uploadFile.type, uploadFile.md5));
                }
                i++;
            }
            String str = sb.toString();
            // Drops the trailing comma added after the last filename, so "x,y," becomes "x,y".
            pay.attachments = str.substring(0, str.length() - 1);
            pay.attachmentDesc = attachments;
            return pay;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    Log.d("PayCreatePresenter", "finally=");
                    getView().setEmailSending(false);
                }).subscribe(o -> {
                    Pay pay1 = (Pay) o;
                    // The uploads can outlive the screen, so the view is touched only while it is
                    // still attached.
                    if (isViewAttached()) {
                        getView().confirmPay(pay1, payPwd, email);
                        Log.d("PayCreatePresenter", "成功=" + o);
                    }
                }, throwable -> {
                    Log.d("PayCreatePresenter", "失败=" + throwable);
                    if (isViewAttached()) {
                        getView().onAttachUploadFailed();
                    }
                }));
    }

    public void loadBalance() {
        addDisposable(ApiFactory.createUserApi().getBalance()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    // A failed result shows the server's message as a toast instead of updating
                    // the balance.
                    if(result.isOk() && result.data != null) {
                        return result.data;
                    }
                    getView().showToast(result.error.message);
                    return null;
                })
                .subscribe(balance -> {
                    getView().setBalance(balance);
                }, throwable -> {}));
    }

    /**
     * Both amounts are sent unchanged as strings. A successful quote opens the payment dialog, and
     * a failure passes the server's code and message to onTaxFailed.
     */
    public void calculateTax(String payeeAmount, String payAmount) {
        Map<String, Object> params = new HashMap<>();
        params.put("payeeAmount", payeeAmount);
        params.put("payAmount", payAmount);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(params));
        addDisposable(ApiFactory.createPaymentApi().getTax(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    if(result.isOk()) {
                        return result.data;
                    }
                    getView().onTaxFailed(result.error.code, result.error.message);
                    return null;
                })
                .subscribe(tax -> getView().showPaymentDialog(tax), Throwable::printStackTrace));
    }

    public void createChatPay(Chat chat, String payPwd, String email, Pay pay) {
        // The sending indicator is shown only for the UNIONPAY channel; doFinally below hides it
        // for every channel.
        if ("UNIONPAY".equals(pay.channel)) {
            getView().setEmailSending(true);
        }
        if (chat.type.equals(Chat.SINGLE)) {
            // In a single chat, the payee is the other participant. If the creator is "u1", the
            // owner is "u2" and the current user is "u1", the taker becomes "u2"; otherwise it is
            // the creator.
            pay.taker = chat.creator.equals(AccountManager.getUser().uid) ? chat.owner : chat.creator;
            pay.takerDesc = chat.name;
            pay.takerAvatar = chat.avatar;
            pay.assignTo = pay.taker;
            pay.assignToDesc = chat.name;
        }

        // The body carries the payment password and the email next to the Pay fields; assignTo was
        // already set above for single chats.
        Map<String, Object> params = new HashMap<>();
        params.put("title", pay.title);
        params.put("condition", pay.condition);
        params.put("amount", pay.amount);
        params.put("payeeAmount", pay.payeeAmount);
        params.put("taxAmount", pay.taxAmount);
        params.put("deadline", pay.deadline);
        params.put("assignTo", pay.assignTo);
        params.put("attachments", pay.attachments);
        params.put("remark", pay.remark);
        params.put("channel", pay.channel);
        params.put("paymentPwd", payPwd);
        params.put("email", email);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(params));
        addDisposable(ApiFactory.createChatApi().payInChat(chat.getChatId(), requestBody)
                .doOnSuccess(result -> {
                    if (result.isOk() && result.data != null) {
                        ChatPay chatPay = result.data;
                        pay.payId = chatPay.payId;
                        pay.msgId = chatPay.id;
                        pay.chatId = chat.chatId;
                        pay.createdAt = chatPay.createdAt;

                        // A local row is written only when the server returned a message id. The
                        // Pay and a matching "pay" Message, already marked as sent, are inserted
                        // into the local database.
                        if (!TextUtils.isEmpty(pay.msgId)) {
                            Message m = new Message();
                            m.chatId = chat.chatId;
                            m.type = "pay";
                            m.creator = AccountManager.getUser().uid;
                            m.creatorDesc = AccountManager.getUser().sdkUser;
                            m.creatorAvatar = AccountManager.getAccountStatus().avatar;
                            m.createdAt = chatPay.createdAt;
                            m.content = pay.title;
                            m.state = Conversation.SEND_SUCCESS;
                            m.target = pay;
                            m.unread = chatPay.unread;
                            m.msgId = pay.msgId;
                            m.link = pay.payId;
                            // The creator and chat fields are set on the Pay before it is
                            // serialized into m.extra, so the stored JSON includes them.
                            pay.creator = m.creator;
                            pay.creatorDesc = m.creatorDesc;
                            pay.chatId = m.chatId;
                            m.extra = GsonUtils.toString(pay);
                            // The assignees are the other participant in a single chat, otherwise
                            // the Pay's assignTo if it is set, otherwise empty arrays.
                            if (chat.type.equals(Chat.SINGLE)) {
                                m.assignTo = new String[]{pay.taker};
                                m.assignToDesc = new String[]{chat.name};
                            } else if (!TextUtils.isEmpty(pay.assignTo)) {
                                m.assignTo = new String[]{pay.assignTo};
                                m.assignToDesc = new String[]{pay.assignToDesc};
                            } else {
                                m.assignTo = new String[0];
                                m.assignToDesc = new String[0];
                            }
                            AppDatabase.getInstance().getPayDao().insert(pay);
                            AppDatabase.getInstance().getMessageDao().insert(m);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> getView().setEmailSending(false))
                .map(result -> {
                    // A failed result passes the server's code and message to onChatPayFailed
                    // instead of reporting success.
                    if(result.isOk() && result.data != null) {
                        return result.data;
                    }
                    getView().onChatPayFailed(result.error.code, result.error.message);
                    return null;
                }).subscribe(result -> {
                    // Only a result with a message id posts an "ADD" ConversationStateChange for
                    // this chat over EventBus.
                    if (!TextUtils.isEmpty(result.id)) {
                        EventBus.getDefault().post(new ConversationStateChange(chat.chatId, "ADD", result.id));
                    }
                    getView().onChatPaySuccess(result, pay);
                }, Throwable::printStackTrace));
    }

    public void sendPaymentPwdSms(String token, String captcha) {
        HashMap<String, Object> publicPayMap = new HashMap<>();
        publicPayMap.put("token", token);
        publicPayMap.put("captcha", captcha);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(publicPayMap));
        addDisposable(ApiFactory.createUserApi().sendPaymentPwdSms(requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(publicPayResult -> {
                    // On success the view schedules a password reset, and on failure it gets the
                    // server's code and message. A thrown error shows request_error if the network
                    // is available and connect_error if it is not.
                    if (publicPayResult.success) {
                        getView().resetPayPwdDelayed();
                    } else {
                        getView().onPayError(publicPayResult.error.code, publicPayResult.error.message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                }));
    }

    public void loadImgVerify() {
        // Because subscribeOn governs the upstream, the request and the map both run on the IO
        // thread wherever subscribeOn appears in the chain.
        addDisposable(ApiFactory.createUserApi().getPaymentPwdImage()
                .map(result -> result.data)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(imgVerify -> {
                    getView().setImgVerify(imgVerify);
                }, throwable -> {
                    throwable.printStackTrace();
                    getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                }));
    }

    public void payWithWechat(WechatPay wechatPay, String chatId, int type) {
        // WeChat is registered first; if it is not installed, a toast is shown and no request is
        // sent.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getView(), "YOUR_WECHAT_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils.showCentered(R.string.wechat_not_install);
            return;
        }
        PayReq payReq = new PayReq();
        payReq.appId = wechatPay.appId;
        // Fields are renamed from the server's order: mchId becomes partnerId and transactionId
        // becomes prepayId.
        payReq.partnerId = wechatPay.mchId;
        payReq.prepayId = wechatPay.transactionId;
        payReq.nonceStr = wechatPay.nonceStr;
        payReq.timeStamp = wechatPay.timestamp;
        payReq.packageValue = wechatPay.packageValue;
        payReq.sign = wechatPay.sign;
        // Joins the order id, the chat id and the type with "@", for example "p1@c9@2", so that
        // all three travel with the request in extData.
        payReq.extData = wechatPay.id + "@" + chatId + "@" + type;
        wxapi.sendReq(payReq);
    }

    private AlipayResult parseAlipayResult(String result) {
        return GsonUtils.fromJsonClass(result, AlipayResult.class);
    }

    /**
     * 调起支付宝支付并处理支付结果
     */
    public void payWithAlipay(AlipayPay alipayPay, Pay pay) {
        // payV2 blocks until the Alipay flow ends, so it runs inside Observable.create on the IO
        // scheduler. The emitter sends one result map and never completes.
        Observable<Map<String, String>> observable = Observable.create(emitter -> {
            PayTask alipay = new PayTask(getView());
            Map<String, String> result = alipay.payV2(alipayPay.signedOrder, true);
            emitter.onNext(result);
        });
        addDisposable(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    PayResult payResult = new PayResult(resp);
                    String responseStr = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();// 判断resultStatus 为9000则代表支付成功

                    // Every outcome is reported to the server before branching, whatever its
                    // status.
                    AlipayResult alipayResult = parseAlipayResult(responseStr);
                    reportPayResult(alipayPay.id, resultStatus, alipayResult, resp);

                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付宝支付成功
                        checkOrderStatus(alipayPay.id, alipayResult.payResponse.total_amount, pay);
                        Log.i("PayCreatePresenter", "alipay success");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Log.i("PayCreatePresenter", "alipay cancel");
                        // A cancel posts StateHolder(2) and skips the order-status query.
                        EventBus.getDefault().post(new StateHolder(2));
                    } else {
                        // 支付宝支付失败: the result may carry no response, then the local amount is used
                        checkOrderStatus(alipayPay.id, alipayResult != null && alipayResult.payResponse != null ? alipayResult.payResponse.total_amount : pay.amount, pay);
                        Log.i("PayCreatePresenter", "alipay fail");
                    }
                }, Throwable::printStackTrace));
    }

    /**
     * 提交支付结果
     */
    public void reportPayResult(String id, String resultStatus, AlipayResult alipayResult, Object result) {
        // The status starts as "pending", and any code not listed below, such as "7", keeps it.
        String status = "pending";
        switch (resultStatus) {
            case "9000":
            case "0":
                status = "success";
                break;
            case "6001":
            case "-2":
                status = "canceled";
                break;
            case "4000":
            case "5000":
            case "6002":
            case "-1":
                status = "failed";
                break;
        }
        // transactionId is taken from out_trade_no. reason is filled with the response code only
        // while the status is still pending, and both stay empty strings when nothing was parsed.
        String transactionId = "";
        String reason = "";
        if (alipayResult != null && alipayResult.payResponse != null) {
            transactionId = alipayResult.payResponse.out_trade_no;
            if (status == "pending") {
                reason = alipayResult.payResponse.code;
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        params.put("transactionId", transactionId);
        params.put("reason", reason);
        // raw is the toString of whatever result object the caller passes; for Alipay that is the
        // result map.
        params.put("raw", result.toString());
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(params));
        // The feedback call is fire-and-forget: no observeOn, no callbacks, and its result is
        // ignored.
        addDisposable(ApiFactory.createPaymentApi().sendOrderFeedback(id, requestBody)
                .subscribeOn(Schedulers.io()).subscribe());
    }

    /**
     * totalAmount is passed through unchanged to onOrderStatusChanged along with the server's
     * order status. A failed query passes the server's code and message to onAlipayFailed instead.
     */
    private void checkOrderStatus(String id, String totalAmount, Pay pay) {
        addDisposable(ApiFactory.createPaymentApi().getOrderStatus(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    if (result.isOk() && result.data != null) {
                        return result.data;
                    }
                    getView().onAlipayFailed(result.error.code, result.error.message);
                    return null;
                }).subscribe(result -> {
                    getView().onOrderStatusChanged(totalAmount, result, pay);
                }, Throwable::printStackTrace));
    }
}
