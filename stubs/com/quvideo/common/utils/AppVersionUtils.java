// Stand-in for the maker's common library: the app's version name (same as base VersionUtils).
package com.quvideo.common.utils;

import com.quvideo.base.utils.VersionUtils;

public class AppVersionUtils extends VersionUtils {
}
