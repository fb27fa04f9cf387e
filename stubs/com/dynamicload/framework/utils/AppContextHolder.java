// Stand-in for the maker's dynamicload framework: another name for the one Application context.
package com.dynamicload.framework.utils;

public class AppContextHolder extends com.dynamicload.framework.util.AppContextHolder {
}
