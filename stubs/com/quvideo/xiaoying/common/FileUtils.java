// Stand-in for the maker's xiaoying common library: file constants.
package com.quvideo.xiaoying.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    public static final Charset UTF8 = StandardCharsets.UTF_8;
}
