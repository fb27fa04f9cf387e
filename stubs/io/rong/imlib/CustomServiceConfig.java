// Stand-in for RongCloud IMLib's CustomServiceConfig: the customer-service settings a conversation screen reads.
package io.rong.imlib;

import java.io.Serializable;

public class CustomServiceConfig implements Serializable {
    /** Minutes without a reply before userTipWord is shown. */
    public int userTipTime;
    public String userTipWord;
}
