/*
 * Describes one task that travels as message content: who created it, who it is assigned to, who
 * took it, plus its deadline, attachments, timestamps and status string. Instances come from the
 * empty constructor with setters, from a Parcel through CREATOR, or from a ConversationTarget
 * whose fields are copied one by one. writeToParcel and the Parcel constructor must list fields in
 * the same order, because a Parcel carries no field names. getStatus maps the status string to a
 * Chinese label for display.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class Task implements Parcelable,MessageContent {
    /**
     * These are the values getStatus compares against taskStatus. RETURN has no case there, so it
     * falls to the default branch.
     */
    public static final String PENDING = "pending";
    public static final String REJECT = "rejected";
    public static final String EXECUTING = "executing";
    public static final String ACCEPTING = "accepting";
    public static final String COMPLETED = "completed";
    public static final String EXPIRED = "expired";
    public static final String FAILED = "failed";
    public static final String RECALL = "recalled";
    public static final String RETURN = "return";

    /**
     * The ConversationTarget constructor does not copy _id or msgId, so on that path they stay 0
     * and null.
     */
    public long _id;
    public String msgId;
    /**
     * Gson reads and writes this field under the JSON key id rather than taskId.
     */
    @SerializedName("id")
    public String taskId;
    public String chatId;
    public String title;
    public String condition;
    public long deadline;
    public String assignTo;
    public String assignToDesc;
    public String attachments;
    /**
     * attachments keeps the raw text and attachmentDesc holds a parsed list. They are set
     * separately, and nothing in this class keeps them in step.
     */
    public ArrayList<Attachment> attachmentDesc;
    public String remark;
    public String taskStatus;
    public String creator;
    public String creatorDesc;
    public String creatorAvatar;
    public long createdAt;
    public String taker;
    public String takerDesc;
    public String takerAvatar;
    public long takenAt;
    public long finishedAt;
    public String reason;
    public String operator;

    /**
     * These accessors mirror the public fields one to one and add no checks, so a setter accepts
     * null or any status string.
     */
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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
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

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * This order is the wire format. The Parcel constructor reads the same sequence, so a new
     * field must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(msgId);
        dest.writeString(taskId);
        dest.writeString(chatId);
        dest.writeString(title);
        dest.writeString(condition);
        dest.writeLong(deadline);
        dest.writeString(assignTo);
        dest.writeString(attachments);
        // writeTypedList writes a count and then each Attachment. A null list is written as a
        // count of -1.
        dest.writeTypedList(attachmentDesc);
        dest.writeString(remark);
        dest.writeString(taskStatus);
        dest.writeString(creator);
        dest.writeString(creatorDesc);
        dest.writeString(creatorAvatar);
        dest.writeLong(createdAt);
        dest.writeString(taker);
        dest.writeLong(takenAt);
        dest.writeLong(finishedAt);
        dest.writeString(reason);
        dest.writeString(takerDesc);
        dest.writeString(takerAvatar);
        dest.writeString(assignToDesc);
    }

    /**
     * Leaves every field at its default, 0 or null, for callers to fill through setters or the
     * public fields.
     */
    public Task() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. A mismatch shifts every
     * later value rather than raising an error.
     */
    public Task(Parcel in) {
        this._id = in.readLong();
        this.msgId = in.readString();
        this.taskId = in.readString();
        this.chatId = in.readString();
        this.title = in.readString();
        this.condition = in.readString();
        this.deadline = in.readLong();
        this.assignTo = in.readString();
        this.attachments = in.readString();
        // The list must exist before readTypedList fills it. A list written as null comes back
        // empty, not null.
        this.attachmentDesc = new ArrayList<>();
        in.readTypedList(this.attachmentDesc, Attachment.CREATOR);
        this.remark = in.readString();
        this.taskStatus = in.readString();
        this.creator = in.readString();
        this.creatorDesc = in.readString();
        this.creatorAvatar = in.readString();
        this.createdAt = in.readLong();
        this.taker = in.readString();
        this.takenAt = in.readLong();
        this.finishedAt = in.readLong();
        this.reason = in.readString();
        this.takerDesc = in.readString();
        this.takerAvatar = in.readString();
        this.assignToDesc = in.readString();
    }

    /**
     * Lets Android rebuild Task objects and arrays from a Parcel through the Parcel constructor.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a log string. attachmentDesc is printed through the list's own toString, so each
     * Attachment shows as its own toString renders it.
     */
    @Override
    public String toString() {
        return "Task{" +
                "_id=" + _id +
                ", msgId='" + msgId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", title='" + title + '\'' +
                ", condition='" + condition + '\'' +
                ", deadline=" + deadline +
                ", assignTo='" + assignTo + '\'' +
                ", assignToDesc='" + assignToDesc + '\'' +
                ", attachments='" + attachments + '\'' +
                ", attachmentDesc=" + attachmentDesc +
                ", remark='" + remark + '\'' +
                ", taskStatus='" + taskStatus + '\'' +
                ", creator='" + creator + '\'' +
                ", createdAt=" + createdAt +
                ", taker='" + taker + '\'' +
                ", takenAt=" + takenAt +
                ", finishedAt=" + finishedAt +
                ", reason='" + reason + '\'' +
                '}';
    }

    /**
     * Copies each listed field from a ConversationTarget, with target.id becoming taskId.
     * attachmentDesc is the same list object as the target's, so a change through one shows in the
     * other.
     */
    public Task(ConversationTarget target) {
        this.taskId = target.id;
        this.chatId = target.chatId;
        this.title = target.title;
        this.condition = target.condition;
        this.deadline = target.deadline;
        this.assignTo = target.assignTo;
        this.attachments = target.attachments;
        this.attachmentDesc = target.attachmentDesc;

        this.remark = target.remark;
        this.taskStatus = target.taskStatus;

        this.creator = target.creator;
        this.creatorDesc = target.creatorDesc;
        this.creatorAvatar = target.creatorAvatar;
        this.createdAt = target.createdAt;

        this.taker = target.taker;
        this.takenAt = target.takenAt;
        this.finishedAt = target.finishedAt;
        this.reason = target.reason;

        this.takerDesc = target.takerDesc;
        this.takerAvatar = target.takerAvatar;
        this.assignToDesc = target.assignToDesc;
    }

    /**
     * Returns a display label for taskStatus: pending gives 待接受, rejected 拒绝, expired 过期, failed
     * 失败, executing 进行中, accepting 验收中. A null taskStatus throws NullPointerException, because a
     * switch on a String calls hashCode first.
     */
    public String getStatus() {
        switch (taskStatus) {
            case PENDING:
                return "待接受";
            case REJECT:
                return "拒绝";
            case EXPIRED:
                return "过期";
            case FAILED:
                return "失败";
            case EXECUTING:
                return "进行中";
            case ACCEPTING:
                return "验收中";
            // Completed and recalled fall through to the same label 完成, so the label alone cannot
            // tell them apart.
            case COMPLETED:
            case RECALL:
                return "完成";
            // This covers return and any unknown status, so callers showing the label must handle
            // null.
            default:
                return null;
        }
    }
}
