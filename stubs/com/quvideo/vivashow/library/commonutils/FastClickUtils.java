// Stand-in for the maker's vivashow commonutils: the same debounce as ClickUtils.
package com.quvideo.vivashow.library.commonutils;

public class FastClickUtils extends ClickUtils {
}
