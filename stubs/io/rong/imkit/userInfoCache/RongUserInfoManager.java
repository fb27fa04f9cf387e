// Stand-in for RongCloud IMKit's RongUserInfoManager: the user-info cache, filled from RongIM's
// UserInfoProvider on a miss.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Asks the provider on each cache miss; its answers are cached only when setUserInfoProvider got
 * true.
 */
public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheProvided;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cacheProvided) {
        this.provider = provider;
        this.cacheProvided = cacheProvided;
    }

    public void setUserInfo(UserInfo info) {
        if (info != null) {
            cache.put(info.getUserId(), info);
        }
    }

    public UserInfo getUserInfo(String userId) {
        UserInfo info = cache.get(userId);
        if (info == null && provider != null && userId != null) {
            info = provider.getUserInfo(userId);
            if (cacheProvided) {
                setUserInfo(info);
            }
        }
        return info;
    }
}
