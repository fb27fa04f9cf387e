// Stand-in for RongCloud IMLib's MentionedInfo: the @-mentions of a group message (this app has none).
package io.rong.imlib.model;

import java.io.Serializable;

public class MentionedInfo implements Serializable {
}
