/*
 * Holds one chat message as public fields filled by Gson, with msgId taken from the JSON key id
 * and target from the key detail. The string constants give values for type, and the int constants
 * give send and load states that fit the int state field.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class Conversation implements Serializable {

    public static final String IMAGE = "image";
    public static final String TEXT = "text";
    public static final String FILE = "file";
    public static final String BILL = "bill";
    public static final String SERVICE = "service";
    public static final String GROUP = "group";
    public static final String SINGLE = "single";

    public static final int SEND_SUCCESS = 1;
    public static final int SENDING = 2;
    public static final int SEND_FAIL = 3;
    public static final int SEND_FUTURE = 4;
    public static final int LOADING = 5;//加载中
    public static final int LOADING_OVER = 6;

    @SerializedName(value = "id")
    public String msgId; //消息id
    public String taskId;
    public String type; //消息类型 ( TEXT/IMAGE/FILE/BILL )
    public String chatId; //消息所属chatId
    public String content; //文本内容
    public String editor; //编辑人
    public long editedAt; //编辑时间ms
    public String creator; //发送者用户id
    public long createdAt;
    public String payId;
    public String creatorDesc;
    /**
     * readAt, editedAt and createdAt are longs, so each stays 0 when the JSON lacks its key.
     */
    public long readAt;
    public String editorDesc;
    @SerializedName(value = "detail")
    public ConversationTarget target; //消息详情
    /**
     * assignTo and assignToDesc are separate arrays, and nothing here ties their lengths together.
     */
    public String[] assignTo;
    public String[] assignToDesc;
    public String fileUrl;
    public String fileName;
    public int unread;
    public String md5;
    public int state;
    public String fileLocalPath; //本地文件路径
    public String thumbnailUrl;
    public String thumbnailName;
    public String link; //跳转连接
    public long localStamp;//本地消息
    public String creatorAvatar;//发送者的头像
    public String description;
    public String subType;//文件子类型 例如是图片还是文件
}
