/*
 * Chooses the base server URL for every API service built by ApiFactory. Each getInstance call
 * rewrites the shared volatile flag from NotifyPolicy.isDisabled, so getURL reflects the policy as
 * of the latest getInstance call. A system property set at run time overrides both built-in
 * addresses.
 */
package com.mivefen.app.network;

import com.mivefen.app.module.NotifyPolicy;

/**
 * 根据配置选择 server 地址
 */
public class ServerConfig {

    private static final String PROD = "https://api.payment.example";
    private static final String TEST = "http://203.0.113.10:8052";

    private static volatile boolean useTestServer;

    private ServerConfig() {
    }

    public static ServerConfig getInstance() {
        // The flag is static and is overwritten on every call, not just when the instance is first
        // created.
        useTestServer = NotifyPolicy.isDisabled();
        return InstanceHolder.INSTANCE;
    }

    /**
     * The system property "mivefen.server", when set, replaces the built-in address.
     */
    public String getURL() {
        // With no property set, a true flag selects TEST and a false flag selects PROD.
        return System.getProperty("mivefen.server", useTestServer ? TEST : PROD);
    }

    private static class InstanceHolder {
        private static final ServerConfig INSTANCE = new ServerConfig();
    }
}
