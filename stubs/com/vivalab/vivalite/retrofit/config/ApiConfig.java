// Stand-in for the maker's retrofit layer configuration (com.vivalab): hosts, common headers, interceptors, global listener.
package com.vivalab.vivalite.retrofit.config;

import com.vivalab.vivalite.retrofit.ApiCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * Process-wide settings: interceptors, named request headers, the global listener and two hosts;
 * getHost picks between the hosts by the production flag, and setDebug keeps nothing.
 */
public class ApiConfig {
    private static final ApiConfig INSTANCE = new ApiConfig();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean production;
    private ApiCallback.Listener callback;
    private String qaHost;
    private String proHost;

    public static ApiConfig getInstance() {
        return INSTANCE;
    }

    public ApiConfig addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public ApiConfig setProduction(boolean production) {
        this.production = production;
        return this;
    }

    public ApiConfig setDebug(boolean debug) {
        return this;
    }

    public ApiConfig setCallback(ApiCallback.Listener callback) {
        this.callback = callback;
        return this;
    }

    public ApiConfig setLanguage(String language) {
        return header("language", language);
    }

    public ApiConfig setSecondLanguage(String language) {
        return header("secondLanguage", language);
    }

    public ApiConfig setClientInfo(String clientInfo) {
        return header("clientInfo", clientInfo);
    }

    public ApiConfig setDeviceId(String deviceId) {
        return header("deviceId", deviceId);
    }

    public ApiConfig setAppVersion(String appVersion) {
        return header("versionName", appVersion);
    }

    public ApiConfig setQaHost(String host) {
        this.qaHost = host;
        return this;
    }

    public ApiConfig setProHost(String host) {
        this.proHost = host;
        return this;
    }

    private ApiConfig header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** The gateway: the production host or the QA host. */
    public String getHost() {
        return production ? proHost : qaHost;
    }

    public ApiCallback.Listener getCallback() {
        return callback;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }
}
