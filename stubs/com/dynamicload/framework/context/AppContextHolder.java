// Stand-in for the maker's dynamicload framework: another name for the one Application context.
package com.dynamicload.framework.context;

public class AppContextHolder extends com.dynamicload.framework.util.AppContextHolder {
}
