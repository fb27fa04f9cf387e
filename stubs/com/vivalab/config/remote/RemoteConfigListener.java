// Stand-in for the maker's remote-config wrapper (over Firebase Remote Config): fetch callback.
package com.vivalab.config.remote;

public interface RemoteConfigListener {
    void onFetchComplete(boolean success);
}
