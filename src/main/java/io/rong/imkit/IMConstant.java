package io.rong.imkit;

/** Keys of the IM module. */
public class IMConstant {
    /** Pref: JSON map of target id to the id of the last robot message reported as read. */
    public static final String IMConstant_KEY = "im_read_report";
}
