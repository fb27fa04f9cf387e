// Stand-in for RongCloud IMKit's RongMentionManager: the @-mentions picked in the input bar. Mentions exist in
// group conversations only, which this app has none of, so a send carries none.
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
