// Stand-in for the maker's in-app purchase library (vivaiap): pay service connection callback.
package com.quvideo.xiaoying.vivaiap.service;

public interface PayServiceListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
