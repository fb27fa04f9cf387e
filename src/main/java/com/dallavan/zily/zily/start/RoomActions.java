/*
 * Two intent action strings used for room back and room close events.
 */
package com.dallavan.zily.zily.start;

/**
 * room 用到的一些action
 */
public class RoomActions {

    public static final String roomBackAction = "ACTION_HAYA_ROOM_BACK";

    public static final String roomCloseAction = "ACTION_HAYA_ROOM_CLOSE";


}
