/*
 * Defines the integer codes 0 to 14 that mark where a flow was entered from, and turns a code into
 * a text tag through getFromName. The codes are plain int constants rather than an enum, so any
 * int can be passed in and the switch decides which tag it gets.
 */
package com.dallavan.service.zily;

public class FromTypeNames {

    public static final int FROM_MINE = 0;
    public static final int FROM_REGISTER_FIRST = 1;
    public static final int FROM_UNLOCK_MESSAGE = 2;
    public static final int FROM_UNLOCK_VIDEO = 3;
    public static final int FROM_UNLOCK_ANCHOR_PICTURE = 4;
    public static final int FROM_UNLOCK_ANCHOR_VIDEO = 5;
    public static final int FROM_IM_LINK = 6;
    public static final int FROM_ROOBOT_LISTENER = 7;
    public static final int FROM_SEND_MESSAGE = 8;
    public static final int FROM_POPULAR = 9;
    public static final int FROM_MESSAGE_LIMIT = 10;
    public static final int FROM_LIANMAI_ING = 11;
    public static final int FROM_HOME_READ_ALL = 12;
    public static final int FROM_OTHER = 13;
    public static final int From_Gift = 14;


    /**
     * Each named case returns its own tag, but the spelling does not always follow the constant
     * name: 11 gives "FROM_LianMai_ING" and 12 gives "From_Home_ReadAll". FROM_MINE, FROM_OTHER
     * (13, which has no case of its own) and any out-of-range value such as -1 or 15 all fall to
     * the default and get "Mine".
     */
    public static String getFromName(int fromType) {
        String tag;
        switch (fromType) {
            case FROM_REGISTER_FIRST:
                tag = "FROM_REGISTER_FIRST";
                break;
            case FROM_UNLOCK_MESSAGE:
                tag = "FROM_UNLOCK_MESSAGE";
                break;
            case FROM_UNLOCK_VIDEO:
                tag = "FROM_UNLOCK_VIDEO";
                break;
            case FROM_UNLOCK_ANCHOR_PICTURE:
                tag = "FROM_UNLOCK_ANCHOR_PICTURE";
                break;
            case FROM_UNLOCK_ANCHOR_VIDEO:
                tag = "FROM_UNLOCK_ANCHOR_VIDEO";
                break;
            case FROM_IM_LINK:
                tag = "FROM_IM_LINK";
                break;
            case FROM_ROOBOT_LISTENER:
                tag = "FROM_ROOBOT_LISTENER";
                break;
            case FROM_SEND_MESSAGE:
                tag = "FROM_SEND_MESSAGE";
                break;
            case FROM_POPULAR:
                tag = "FROM_POPULAR";
                break;
            case FROM_MESSAGE_LIMIT:
                tag = "FROM_MESSAGE_LIMIT";
                break;
            case FROM_LIANMAI_ING:
                tag = "FROM_LianMai_ING";
                break;
            case FROM_HOME_READ_ALL:
                tag = "From_Home_ReadAll";
                break;
            case From_Gift:
                tag = "From_Gift";
                break;
            case FROM_MINE:
            default:
                tag = "Mine";
                break;
        }
        return tag;
    }
}
