/*
 * Names the preference keys used with PrefUtils; BehaviorTracker reads deviceId this way with an
 * empty default.
 */
package com.dallavan.zily.common.prefs;

public class PrefKeys {
    public static String inApplication = "INAPPLICATION";
    public static String systemMessage = "SYSTEMMESSAGE";
    public static String homeGuide = "HOMEGUIDE";
    public static String vipStartTime = "VIPSTARTTIME";
    public static String message999 = "MESSAGE999";
    public static String googleAdId = "googleAdId";
    public static String firstPayDialog = "firstPayDialog";
    public static String firstPayStr = "firstPayStr";
    public static String sendSystemMessage = "sendSendSystemMessage";
    public static String hadClickGoGp = "hadClickGoGp";
    public static String hadOpenGoGpData = "hadOpenGoGpData";
    public static String hadOpenMainActivityFirst = "hadOpenMainActivityFirst";
    /**
     * The stored key is the string value hadOneFreeCaht, not the field name. Editing a value means
     * data saved under the old key is no longer found through this field.
     */
    public static String hadOneFreeChat = "hadOneFreeCaht";
    public static String deviceId = "device_id";
    public static String hadClickIvBox = "hadClickIVBox";
    public static String buyVipTime = "buyVipTime";
    public static String campaign = "campaign";
    public static String channel = "channel";
}
