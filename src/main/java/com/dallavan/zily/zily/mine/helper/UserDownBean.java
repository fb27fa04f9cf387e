/*
 * Serializable holder for a related user's id, user id, app id, name and device string, with no
 * behaviour.
 */
package com.dallavan.zily.zily.mine.helper;

import java.io.Serializable;

public class UserDownBean implements Serializable {

    public String relatedId;

    public String relatedUserId;

    public String relatedAppId;

    public String relatedName;

    public String device;
}
