/*
 * Holds one payment record as a mutable bean with public fields plus getters and setters. It can
 * be filled by Gson from JSON, copied from a ConversationTarget, or rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a Parcel carries no field names. getStatus turns recallStatus and payStatus into a string
 * resource id for display, and certain recall states take priority over the payment state. The
 * String constants are the values those two fields are compared against.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.mivefen.app.R;

import java.util.ArrayList;

@Keep
public class Pay implements Parcelable, MessageContent {

    /**
     * These are the payStatus values that getStatus recognises. PENDING is also matched against
     * recallStatus. A payStatus of PENDING, or any value not in this list, falls through to the
     * pay_pending resource.
     */
    public static final String ACCEPTING = "accepting";
    public static final String EXECUTING = "executing";
    public static final String REJECT = "rejected";
    public static final String COMPLETED = "completed";
    public static final String APPEALING = "appealing";
    public static final String EXPIRED = "expired";
    public static final String RETURN = "return";
    public static final String FAILED = "failed";
    public static final String PENDING = "pending";

    /**
     * isAgent and operator are neither written to nor read from the Parcel, and the
     * ConversationTarget constructor does not set them. A copy made either way therefore keeps 0
     * and null here.
     */
    public int isAgent;
    public String operator;

    /**
     * _id and msgId are the first two values in the Parcel, and the ConversationTarget constructor
     * does not set them.
     */
    public long _id;
    public String msgId;

    /**
     * Gson fills payId from the JSON key id, not from a key named payId.
     */
    @SerializedName("id")
    public String payId;
    public String chatId;
    public String title;
    public String condition;
    /**
     * Amounts are kept as Strings exactly as received. Nothing in this class parses, checks or
     * adds them.
     */
    public String amount; // 金额
    public String payeeAmount; //	实收金额
    public String taxAmount;
    public long deadline;//		截至日期
    public String assignTo;//		指定谁完成
    public String attachments;//	附件
    /**
     * Parceled as a typed list of Attachment. After unparceling it is always a non-null list.
     */
    public ArrayList<Attachment> attachmentDesc;//			附件描述
    public String remark;//		简述
    /**
     * getStatus compares this against the status constants. It must be non-null whenever
     * recallStatus does not decide the result.
     */
    public String payStatus;//          状态

    public String creator;
    public String creatorDesc;
    public String creatorAvatar;
    public long createdAt;

    public String taker;
    public long takenAt;
    public long finishedAt;
    public String reason;
    public String channel;
    public String takerDesc;
    public String takerAvatar;
    public String assignToDesc;
    public String recaller;

    /**
     * getStatus compares RECALL with payStatus, not with recallStatus, and shows the same resource
     * as COMPLETED for it.
     */
    public static final String RECALL = "recalled";  //撤回记录
    /**
     * When this equals PENDING, REJECTED_RECALL or ACCEPTED_RECALL, getStatus returns from it
     * without looking at payStatus.
     */
    public String recallStatus; //撤回

    public String type;//发起金额类型
    public String creatorType;//创建人结算方式
    public String payeeType;//收款方结算方式
    public String takerType;//标记人结算方式
    public String assignToType;//指定人结算方式

    /**
     * Leaves every field at its Java default. It is used when fields are set one by one or filled
     * by Gson.
     */
    public Pay() {}


    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayeeAmount() {
        return payeeAmount;
    }

    public void setPayeeAmount(String payeeAmount) {
        this.payeeAmount = payeeAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public String getAssignTo() {
        return assignTo;
    }

    public void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public ArrayList<Attachment> getAttachmentDesc() {
        return attachmentDesc;
    }

    public void setAttachmentDesc(ArrayList<Attachment> attachmentDesc) {
        this.attachmentDesc = attachmentDesc;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorDesc() {
        return creatorDesc;
    }

    public void setCreatorDesc(String creatorDesc) {
        this.creatorDesc = creatorDesc;
    }

    public String getCreatorAvatar() {
        return creatorAvatar;
    }

    public void setCreatorAvatar(String creatorAvatar) {
        this.creatorAvatar = creatorAvatar;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getTaker() {
        return taker;
    }

    public void setTaker(String taker) {
        this.taker = taker;
    }

    public long getTakenAt() {
        return takenAt;
    }

    public void setTakenAt(long takenAt) {
        this.takenAt = takenAt;
    }

    public long getFinishedAt() {
        return finishedAt;
    }

    public void setFinishedAt(long finishedAt) {
        this.finishedAt = finishedAt;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRecallStatus() {
        return recallStatus;
    }

    public void setRecallStatus(String recallStatus) {
        this.recallStatus = recallStatus;
    }

    public String getTakerDesc() {
        return takerDesc;
    }

    public void setTakerDesc(String takerDesc) {
        this.takerDesc = takerDesc;
    }

    public String getTakerAvatar() {
        return takerAvatar;
    }

    public void setTakerAvatar(String takerAvatar) {
        this.takerAvatar = takerAvatar;
    }

    public String getAssignToDesc() {
        return assignToDesc;
    }

    public void setAssignToDesc(String assignToDesc) {
        this.assignToDesc = assignToDesc;
    }

    public String getRecaller() {
        return recaller;
    }

    public void setRecaller(String recaller) {
        this.recaller = recaller;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatorType() {
        return creatorType;
    }

    public void setCreatorType(String creatorType) {
        this.creatorType = creatorType;
    }

    public String getPayeeType() {
        return payeeType;
    }

    public void setPayeeType(String payeeType) {
        this.payeeType = payeeType;
    }

    public String getTakerType() {
        return takerType;
    }

    public void setTakerType(String takerType) {
        this.takerType = takerType;
    }

    public String getAssignToType() {
        return assignToType;
    }

    public void setAssignToType(String assignToType) {
        this.assignToType = assignToType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order, and the Parcel constructor reads them back slot by slot.
     * Adding, removing or reordering a write here needs the same change there, or every later
     * field is read from the wrong slot. Example: swapping deadline and assignTo would make the
     * reader take a long from string data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(this._id);
        dest.writeString(this.msgId);

        dest.writeString(this.payId);
        dest.writeString(this.chatId);
        dest.writeString(this.title);
        dest.writeString(this.condition);
        dest.writeString(this.amount);
        dest.writeString(this.payeeAmount);
        dest.writeString(this.taxAmount);
        dest.writeLong(this.deadline);
        dest.writeString(this.assignTo);
        dest.writeString(this.attachments);
        dest.writeTypedList(this.attachmentDesc);
        dest.writeString(this.remark);
        dest.writeString(this.payStatus);
        dest.writeString(this.creator);
        dest.writeString(this.creatorDesc);
        dest.writeString(this.creatorAvatar);
        dest.writeLong(this.createdAt);
        dest.writeString(this.taker);
        dest.writeLong(this.takenAt);
        dest.writeLong(this.finishedAt);
        dest.writeString(this.reason);
        dest.writeString(this.channel);
        dest.writeString(this.takerDesc);
        dest.writeString(this.takerAvatar);
        dest.writeString(this.assignToDesc);
        // recallStatus comes before recaller in both the write and the read sequence. Keep the
        // pair in that order on both sides.
        dest.writeString(this.recallStatus);
        dest.writeString(this.recaller);
        dest.writeString(this.type);
        dest.writeString(this.creatorType);
        dest.writeString(this.payeeType);
        dest.writeString(this.takerType);
        dest.writeString(this.assignToType);
    }


    /**
     * Android uses this static CREATOR field to rebuild Pay objects from a Parcel.
     * createFromParcel hands the Parcel to the Parcel constructor, and newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<Pay> CREATOR = new Parcelable.Creator<Pay>() {
        @Override
        public Pay createFromParcel(Parcel parcel) {
            return new Pay(parcel);
        }

        @Override
        public Pay[] newArray(int i) {
            return new Pay[i];
        }
    };

    /**
     * Reads each field back in exactly the order writeToParcel wrote it. Any change to that order
     * must be made in both places at once.
     */
    public Pay(Parcel in) {

        this._id = in.readLong();
        this.msgId = in.readString();

        this.payId = in.readString();
        this.chatId = in.readString();
        this.title = in.readString();
        this.condition = in.readString();
        this.amount = in.readString();
        this.payeeAmount = in.readString();
        this.taxAmount = in.readString();
        this.deadline = in.readLong();
        this.assignTo = in.readString();
        this.attachments = in.readString();
        this.attachmentDesc = new ArrayList<>();
        //readTypedList 需要先创建列表
        in.readTypedList(attachmentDesc, Attachment.CREATOR);
        this.remark = in.readString();
        this.payStatus = in.readString();
        this.creator = in.readString();
        this.creatorDesc = in.readString();
        this.creatorAvatar = in.readString();
        this.createdAt = in.readLong();
        this.taker = in.readString();
        this.takenAt = in.readLong();
        this.finishedAt = in.readLong();
        this.reason = in.readString();
        this.channel = in.readString();
        this.takerDesc = in.readString();
        this.takerAvatar = in.readString();
        this.assignToDesc = in.readString();
        this.recallStatus = in.readString();
        this.recaller = in.readString();
        this.type = in.readString();
        this.creatorType = in.readString();
        this.payeeType = in.readString();
        this.takerType = in.readString();
        this.assignToType = in.readString();

    }

    /**
     * Copies the payment fields from a ConversationTarget by assignment, so attachmentDesc ends up
     * as the same list object and not a copy. _id, msgId, recallStatus, recaller, isAgent and
     * operator keep their defaults. recallStatus being unset means getStatus decides from
     * payStatus alone.
     */
    public Pay(ConversationTarget conversationTarget) {
        this.payId = conversationTarget.id;
        this.chatId = conversationTarget.chatId;
        this.title = conversationTarget.title;
        this.condition = conversationTarget.condition;
        this.deadline = conversationTarget.deadline;
        this.amount = conversationTarget.amount;
        this.payeeAmount = conversationTarget.payeeAmount;
        this.taxAmount = conversationTarget.taxAmount;
        this.assignTo = conversationTarget.assignTo;
        this.attachments = conversationTarget.attachments;
        this.attachmentDesc = conversationTarget.attachmentDesc;
        this.remark = conversationTarget.remark;
        this.payStatus = conversationTarget.payStatus;
        this.creator = conversationTarget.creator;
        this.creatorDesc = conversationTarget.creatorDesc;
        this.creatorAvatar = conversationTarget.creatorAvatar;
        this.createdAt = conversationTarget.createdAt;
        this.taker = conversationTarget.taker;
        this.takenAt = conversationTarget.takenAt;
        this.finishedAt = conversationTarget.finishedAt;
        this.reason = conversationTarget.reason;
        this.channel = conversationTarget.channel;
        this.takerDesc = conversationTarget.takerDesc;
        this.takerAvatar = conversationTarget.takerAvatar;
        this.assignToDesc = conversationTarget.assignToDesc;
        this.type = conversationTarget.type;
        this.creatorType = conversationTarget.creatorType;
        this.payeeType = conversationTarget.payeeType;
        this.takerType = conversationTarget.takerType;
        this.assignToType = conversationTarget.assignToType;
    }

    /**
     * Debug text. It leaves out chatId, the three desc fields, both avatars, recaller,
     * recallStatus, isAgent and operator.
     */
    @Override
    public String toString() {
        return "Pay{" + "_id=" + _id + ", msgId='" + msgId + '\'' + ", payId='" + payId + '\'' + ", title='" + title + '\'' +
                ", amount='" + amount +
                '\'' +", payeeAmount='" + payeeAmount + '\'' +", taxAmount='" + taxAmount + '\'' +
                ", condition='" + condition + '\'' + ", deadline=" + deadline +
                ", assignTo='" + assignTo + '\'' + ", attachments='" + attachments + '\'' +
                ", attachmentDesc=" + attachmentDesc + ", remark='" + remark + '\'' + ", payStatus='" + payStatus + '\'' +
                ", creator='" + creator + '\'' +
                ", createdAt=" + createdAt + ", taker='" + taker + '\'' + ", takenAt=" + takenAt + ", finishedAt=" + finishedAt +
                ", reason='" + reason + '\'' + ", channel='" + channel + '\'' + ", type='" + type + '\'' + ", creatorType='" +
                creatorType + '\'' + ", payeeType='" + payeeType + '\'' + ", takerType='" + takerType + '\'' + ", assignToType='" + assignToType + '\'' + '}';
    }

    // 返回当前状态对应的字符串资源，撤回状态优先
    public int getStatus() {
        // A matching recall state returns here: PENDING or REJECTED_RECALL give pay_executing, and
        // ACCEPTED_RECALL gives task_pass. Any other non-empty value, such as recalled, matches no
        // case and goes on to the payStatus switch. Example: recallStatus reject_recall with
        // payStatus completed returns pay_executing, not task_pass.
        if (!TextUtils.isEmpty(recallStatus)) { //执行中有撤回状态返回
            switch (recallStatus) {
                case PENDING:
                case REJECTED_RECALL:
                    return R.string.pay_executing;
                case ACCEPTED_RECALL:
                    return R.string.task_pass;
            }
        }
        // A switch on a null String throws NullPointerException, so payStatus must be set when
        // this line runs. Example: an empty recallStatus with payStatus completed returns
        // task_pass, and with payStatus return it returns pay_return_state.
        switch (payStatus) {
            case EXECUTING:
                return R.string.pay_executing;
            case RETURN:
                return R.string.pay_return_state;
            case COMPLETED:
            case RECALL:
                return R.string.task_pass;
            case EXPIRED:
                return R.string.task_expired;
            case PAYING:
                return R.string.paying;
            case FAILED:
                return R.string.task_failed;
            case APPEALING:
                return R.string.appealing;
            case REJECT:
                return R.string.reject_state;
            case ACCEPTING:
                return R.string.pending_complete;
        }
        // Reached for pending, for an empty string and for any value not listed above.
        return R.string.pay_pending;
    }
    /**
     * PAYING is declared below getStatus but can still be used as a case label there, because it
     * is a compile-time constant.
     */
    public static final String PAYING = "paying";       //支付

    // 撤回状态
    public static final String ACCEPTED_RECALL = "accept_recall";         //同意撤回
    /**
     * Within getStatus, both recall constants are compared only with recallStatus.
     */
    public static final String REJECTED_RECALL = "reject_recall";         //拒绝撤回
}
