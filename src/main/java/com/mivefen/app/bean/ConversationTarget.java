/*
 * Holds the detail object attached to a message: a flat set of task, payment and file fields,
 * mostly Strings, with times as millisecond longs. Amounts stay Strings, so any arithmetic on them
 * needs parsing first. toString covers the task fields but leaves out id, chatId, items, size,
 * payStatus, changeAmtDesc, orderTypeDesc, takerDesc, takerAvatar and assignToDesc.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class ConversationTarget implements Serializable {
    public String type;
    public String creatorType;//发布方身份类型 ( CUST/EMPL/FIRM)
    public String payeeType;//收款方  PLAT/MEMB
    public String takerType;
    public String assignToType;


    public String taskStatus; // 任务状态 ( TAKING, FINISHED )
    public String creatorDesc;
    public String id;
    public String reason; // 撤回原因
    public String channel; // 渠道类型
    public String creator;
    public long createdAt;
    public String creatorAvatar;
    public String changeAmtDesc;
    public String orderTypeDesc;
    /**
     * attachmentDesc holds Attachment objects, while attachments below holds the ids as one
     * String. The two fields are filled independently.
     */
    public ArrayList<Attachment> attachmentDesc;
    public String payStatus;
    public String takerDesc;
    public String takerAvatar;
    /**
     * CustomBill takes this list by reference, so edits made through either object show in both.
     */
    public ArrayList<Item> items;
    public String attachments; // 附件id列表,逗号分隔
    public String title; // 标题
    public String condition; // 任务完成条件
    public String amount; // 实际金额,元
    public String payeeAmount; // 应得金额,元
    public String taxAmount; // 税点,元
    public long deadline; // 截单时间,ms
    public String assignTo; // 指定接单人 id
    public long takenAt; // 接单时间,ms
    public long finishedAt; // 任务完成时间,ms
    public long size;
    public String remark;
    public String chatId;
    public String assignToDesc;
    public String taker;


    @Override
    public String toString() {
        return "ConversationTarget{" +
                "title='" + title + '\'' +
                ", condition='" + condition + '\'' +
                ", amount='" + amount + '\'' +
                ", payeeAmount='" + payeeAmount + '\'' +
                ", taxAmount='" + taxAmount + '\'' +
                ", deadline=" + deadline +
                ", assignTo='" + assignTo + '\'' +
                ", attachments='" + attachments + '\'' +
                ", attachmentDesc=" + attachmentDesc +
                ", remark='" + remark + '\'' +
                ", taskStatus='" + taskStatus + '\'' +
                ", creator='" + creator + '\'' +
                ", creatorDesc='" + creatorDesc + '\'' +
                ", creatorAvatar='" + creatorAvatar + '\'' +
                ", createdAt=" + createdAt +
                ", taker='" + taker + '\'' +
                ", takenAt=" + takenAt +
                ", finishedAt=" + finishedAt +
                ", reason='" + reason + '\'' +
                ", channel='" + channel + '\'' +
                ", type='" + type + '\'' +
                ", creatorType='" + creatorType + '\'' +
                ", payeeType='" + payeeType + '\'' +
                ", takerType='" + takerType + '\'' +
                ", assignToType='" + assignToType + '\'' +
                '}';
    }
}
