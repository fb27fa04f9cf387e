// Stand-in for RongCloud's ImageMessage ("RC:ImgMsg"): a picture by its remote address; may be burn-after-reading.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private String imageUri;
    private String extra;
    private boolean destruct;
    /** Seconds a burn-after-reading picture stays after it is read. */
    private long destructTime;

    public Uri getRemoteUri() {
        return imageUri == null ? null : Uri.parse(imageUri);
    }

    public boolean isDestruct() {
        return destruct;
    }

    public long getDestructTime() {
        return destructTime;
    }

    public String getExtra() {
        return extra;
    }
}
