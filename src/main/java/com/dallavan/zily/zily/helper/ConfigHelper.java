/*
 * Looks up string settings from the app config JSON kept in preferences, parsing it once into the
 * shared configList and scanning that list on each lookup; getPayChannelCount derives a count from
 * two of those switches.
 */
package com.dallavan.zily.zily.helper;

import com.dallavan.zily.zily.purchase.data.ConfigBean;
import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quvideo.vivashow.library.commonutils.PrefUtils;

import java.util.List;

public class ConfigHelper {

    public static List<ConfigBean<String>> configList;

    /**
     * The shareitpay switch is checked first, so both switches at "1" give 6; only dockpay at "1"
     * gives 4, and any other case gives 6.
     */
    public static int getPayChannelCount() {
        if ("1".equals(getConfigValue("shareitpay_switch"))) {
            return 6;
        }
        if ("1".equals(getConfigValue("dockpay_switch"))) {
            return 4;
        }
        return 6;
    }

    /**
     * Returns the value of the first entry whose key matches, or "" when none does; if the stored
     * JSON parses to null, configList stays null and the next call reads preferences again.
     */
    public static String getConfigValue(String key) {
        if (configList == null) {
            String configString = PrefUtils.getString(AppContextHolder.getContext(), "AppConfig", "");
            configList = new Gson().fromJson(configString, new TypeToken<List<ConfigBean<String>>>() {
            }.getType());
            if (configList == null) {
                return "";
            }
            for (int i = 0; i < configList.size(); i++) {
                if (configList.get(i).getKey().equals(key)) {
                    return configList.get(i).getValue();
                }
            }
        } else {
            for (int i = 0; i < configList.size(); i++) {
                if (configList.get(i).getKey().equals(key)) {
                    return configList.get(i).getValue();
                }
            }
        }
        return "";
    }
}
