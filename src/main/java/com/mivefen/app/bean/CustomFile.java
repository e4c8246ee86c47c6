/*
 * Describes a file and passes it between components as a Parcelable. It can be a local file with
 * path, date and an icon, or a message attachment with filename, md5 and fileType. Each
 * constructor fills only its own subset of fields and leaves the rest at null or 0. writeToParcel
 * and the Parcel constructor use one shared order for all ten fields.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class CustomFile implements Parcelable, MessageContent {

    public static final int FILE = 0;
    public static final int FILE_LIST = 1; //已完成附件列表
    public static final int FILE_BACK_LIST = 2; //已退回附件列表

    public String name;
    public String path;
    public long date;
    public long size;
    /**
     * type takes FILE, FILE_LIST or FILE_BACK_LIST. Constructors that don't set it leave it at 0,
     * which equals FILE.
     */
    public int type;
    public String content;
    public int iconRes; //已完成附件icon

    //消息附件属性
    public String filename; //用于上传时对应的文件名
    public String md5;
    public String fileType; //文件类型

    public CustomFile() {

    }

    public CustomFile(String name, String path, long size, long date, int type) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.date = date;
        this.type = type;
    }

    public CustomFile(String name, String path, int type) {
        this.name = name;
        this.path = path;
        this.type = type;
    }

    /**
     * This constructor is told apart from the first five-argument one by its argument types:
     * String, String, long, String, String here, against String, String, long, long, int there.
     */
    public CustomFile(String name, String filename, long size, String fileType, String md5) {
        this.name = name;
        this.filename = filename;
        this.size = size;
        this.fileType = fileType;
        this.md5 = md5;
    }

    public CustomFile(String name, String path, long size, long date, int type, String content, int iconRes) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.date = date;
        this.type = type;
        this.content = content;
        this.iconRes = iconRes;
    }

    public CustomFile(Message message) {
        this.name = message.content;
        // An empty or null description gives size 0. Otherwise it must parse as a long: "2048"
        // gives 2048, and non-numeric text throws NumberFormatException. name and content both
        // take message.content.
        this.size = TextUtils.isEmpty(message.description) ? 0 : Long.valueOf(message.description);
        this.fileType = message.fileType;
        this.content = message.content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.date);
        dest.writeLong(this.size);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeInt(this.iconRes);
        dest.writeString(this.filename);
        dest.writeString(this.md5);
        dest.writeString(this.fileType);
    }

    public CustomFile(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.date = in.readLong();
        this.size = in.readLong();
        this.type = in.readInt();
        this.content = in.readString();
        this.iconRes = in.readInt();
        this.filename = in.readString();
        this.md5 = in.readString();
        this.fileType = in.readString();
    }

    public static final Creator<CustomFile> CREATOR = new Creator<CustomFile>() {
        @Override
        public CustomFile createFromParcel(Parcel source) {
            return new CustomFile(source);
        }

        @Override
        public CustomFile[] newArray(int size) {
            return new CustomFile[size];
        }
    };
}
