// Stand-in for the maker's user-behaviour analytics SDK: its configuration.
package com.vivavideo.mobile.xyuserbehavior;

/**
 * Holds only the provider; the debug flag is dropped.
 */
public class UserBehaviorConfig {
    DynamicConfigProvider provider;

    public UserBehaviorConfig setDebug(boolean debug) {
        return this;
    }

    public UserBehaviorConfig setProvider(DynamicConfigProvider provider) {
        this.provider = provider;
        return this;
    }

    public interface DynamicConfigProvider {
        boolean isCache(String event);

        boolean isIntercept(String event);
    }
}
