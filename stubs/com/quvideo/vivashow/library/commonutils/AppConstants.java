// Stand-in for the maker's vivashow commonutils: constants.
package com.quvideo.vivashow.library.commonutils;

public class AppConstants {
    public static final String REMOTE_CONFIG_NAME = "remote_config";
}
