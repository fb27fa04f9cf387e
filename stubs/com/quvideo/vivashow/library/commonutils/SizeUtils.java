// Stand-in for the maker's vivashow commonutils: dp/px, as DensityUtils.
package com.quvideo.vivashow.library.commonutils;

public class SizeUtils extends DensityUtils {
}
