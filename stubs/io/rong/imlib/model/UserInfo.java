// Stand-in for RongCloud IMLib's UserInfo: id, name and portrait of an IM user.
package io.rong.imlib.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * Keeps the portrait as a string, parsed back on each read.
 */
public class UserInfo implements Serializable {
    private final String id;
    private final String name;
    private final String portrait;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portrait = portraitUri == null ? null : portraitUri.toString();
    }

    public String getUserId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portrait == null ? null : Uri.parse(portrait);
    }
}
