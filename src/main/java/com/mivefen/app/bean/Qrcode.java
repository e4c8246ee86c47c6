/*
 * Holds the fields that describe one QR code: its type, the uid and chatId it points to, its site
 * and siteDesc, a token, and a nested QrcodeDetail. Everything is Serializable, so a whole Qrcode
 * can be passed along.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Qrcode implements Serializable {

    public String type;//二维码类型
    public String uid;//用户id
    public String chatId;//会聊id
    public String site;//二维码来源
    public String siteDesc;//来源描述
    public String token;
    /**
     * Gson fills this from the nested JSON object with the same key, and toString prints it
     * through QrcodeDetail's own toString.
     */
    public QrcodeDetail detail; //二维码对应的id,标题等信息

    @Override
    public String toString() {
        return "Qrcode{" +
                "type='" + type + '\'' +
                ", uid='" + uid + '\'' +
                ", chatId='" + chatId + '\'' +
                ", site='" + site + '\'' +
                ", siteDesc='" + siteDesc + '\'' +
                ", token='" + token + '\'' +
                ", detail=" + detail +
                '}';
    }
}
