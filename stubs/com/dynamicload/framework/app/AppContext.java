// Stand-in for the maker's dynamicload framework: another name for the one Application context.
package com.dynamicload.framework.app;

public class AppContext extends com.dynamicload.framework.util.AppContextHolder {
}
