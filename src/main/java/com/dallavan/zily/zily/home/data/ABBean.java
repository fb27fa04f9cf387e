/*
 * Holds the version string parsed from the A/B test version response.
 */
package com.dallavan.zily.zily.home.data;

import java.io.Serializable;

public class ABBean implements Serializable {
    public String abVersion;
}
