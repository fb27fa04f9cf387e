// Stand-in for the maker's vivashow commonutils: dp/px and screen width, as DisplayUtils.
package com.quvideo.vivashow.library.commonutils;

public class ScreenUtils extends DisplayUtils {
}
