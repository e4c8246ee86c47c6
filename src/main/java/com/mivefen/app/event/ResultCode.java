/*
 * Event with a numeric code and an optional message; msg stays null with the one-argument
 * constructor.
 */
package com.mivefen.app.event;

public class ResultCode {
    public int code;
    public String msg;

    public ResultCode(int code) {
        this.code = code;
    }

    public ResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
