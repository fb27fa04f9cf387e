/*
 * Maps robot type codes "0" to "3" onto letters A to D, either as a bare letter or with a trailing
 * underscore. The static robotType field holds the current code read by the two get methods.
 */
package com.dallavan.service.rongim;

public class RobotTypes {
    public static String robotType;//区分是A,B,C,D哪种机器人
    public static String extendType;

    public static String getRobotTypePrefix() {
        return toPrefix(robotType);
    }

    public static String toPrefix(String type) {
        // A null code yields an empty string, not null.
        if (type == null) {
            return "";
        }
        switch (type) {
            case "0":
                return "A_";
            case "1":
                return "B_";
            case "2":
                return "C_";
            case "3":
                return "D_";
            // Unknown codes keep their value, e.g. "7" gives "other_7", which has no trailing
            // underscore, unlike "A_" to "D_".
            default:
                return "other_" + type;
        }
    }

    public static String toLetter(String type) {
        if (type == null) {
            return "";
        }
        switch (type) {
            case "0":
                return "A";
            case "1":
                return "B";
            case "2":
                return "C";
            case "3":
                return "D";
            // Same fallback as toPrefix, so "7" gives "other_7" from both methods.
            default:
                return "other_" + type;
        }
    }

    public static String getRobotTypeLetter() {
        return toLetter(robotType);
    }
}
