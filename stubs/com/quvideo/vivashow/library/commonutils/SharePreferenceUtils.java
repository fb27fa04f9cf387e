// Stand-in for the maker's vivashow commonutils: same "zily_prefs" store as PrefUtils.
package com.quvideo.vivashow.library.commonutils;

public class SharePreferenceUtils extends PrefUtils {
}
