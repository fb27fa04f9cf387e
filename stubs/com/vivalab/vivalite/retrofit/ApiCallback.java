// Stand-in for the maker's retrofit layer (com.vivalab): holder of the global listener type that sees every answer.
package com.vivalab.vivalite.retrofit;

public final class ApiCallback {
    /** Global hook set with ApiConfig.setCallback: onSuccess(data as JSON) or onError(code, message) for every call. */
    public interface Listener {
        void onSuccess(String data);

        void onError(int code, String data);
    }
}
