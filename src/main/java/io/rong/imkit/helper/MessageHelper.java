/*
 * Reads the robot ids out of a message: the extra string of a text, image or voice message is
 * parsed as RobotMessageBean JSON.
 */
package io.rong.imkit.helper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class MessageHelper {
    /** The robot ids a robot (recorded) message carries in its extra; null for other messages. */
    public static RobotMessageBean getLastRobotMessageBean(Message message) {
        MessageContent c = message.getContent();
        // Only these three content types are checked for an extra; any other content gives null
        // before any parsing.
        String extra = c instanceof TextMessage ? ((TextMessage) c).getExtra()
                : c instanceof ImageMessage ? ((ImageMessage) c).getExtra()
                : c instanceof VoiceMessage ? ((VoiceMessage) c).getExtra() : null;
        // Malformed JSON yields null instead of throwing, and valid JSON lacking some fields
        // yields a bean with those fields null.
        try {
            return extra == null ? null : new Gson().fromJson(extra, RobotMessageBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
