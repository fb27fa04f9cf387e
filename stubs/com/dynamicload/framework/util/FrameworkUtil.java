// Stand-in for the maker's dynamicload framework: another name for the one Application context.
package com.dynamicload.framework.util;

public class FrameworkUtil extends AppContextHolder {
}
