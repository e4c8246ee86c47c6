/*
 * Carries a single int status, set at construction and only read afterwards.
 */
package com.mivefen.app.module.login;

public class LoginStatus {

    private int status;

    public LoginStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
