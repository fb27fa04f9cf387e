/*
 * Resolves named configuration strings by checking a System property first and then the bundled
 * properties file, and keeps a QA-or-production flag that is set at runtime. Nothing is cached:
 * each getter reloads the file, except APP_KEY, which is fixed when the class initializes.
 */
package com.dallavan.zily.common.user;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Hosts, ids and keys from the classpath file zily-hosts.properties, read on every call; a System
 * property "zily.<key>" overrides the file.
 */
public class AppConfig {
    /**
     * This is evaluated at class load, so a missing properties file makes the first use of
     * AppConfig fail with an initialization error.
     */
    public static final String APP_KEY = get("appKey");
    /**
     * Stays false until setQA(1) is called.
     */
    private static boolean qa;

    static String get(String key) {
        String value = System.getProperty("zily." + key);
        if (value != null) {
            return value;
        }
        Properties p = new Properties();
        // A missing resource yields a null stream, so p.load throws NullPointerException; that and
        // any read error surface as IllegalStateException. A key absent from the file returns
        // null.
        try (InputStream in = AppConfig.class.getResourceAsStream("/zily-hosts.properties")) {
            p.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("zily-hosts.properties missing", e);
        }
        return p.getProperty(key);
    }

    public static String getAppId() { return get("appId"); }

    public static String getAppKey() { return get("appKey"); }

    public static String getAppSecret() { return get("appSecret"); }

    public static String getGatewayAppSecret() { return get("gatewaySecret"); }

    public static String getNetAppKey() { return get("netAppKey"); }

    public static String getIMRongKey() { return get("imRongKey"); }

    public static String getOssProductId() { return get("ossProductId"); }

    public static String getImProductId() { return get("imProductId"); }

    public static String getAgoraAppidPro() { return get("agoraAppIdPro"); }

    public static String getAgoraAppidQa() { return get("agoraAppIdQa"); }

    public static String getHttpIpPro() { return get("gateway"); }

    public static String getHttpIpQa() { return get("gatewayQa"); }

    public static String getSocketIpPro() { return get("socket"); }

    public static String getSocketIpQa() { return get("socketQa"); }

    public static String getUrlPrivacy() { return get("urlPrivacy"); }

    public static String getUrlProtocol() { return get("urlProtocol"); }

    public static boolean isQA() { return qa; }

    /** 1 = QA, anything else = production. */
    public static void setQA(int isQA) { qa = isQA == 1; }
}
