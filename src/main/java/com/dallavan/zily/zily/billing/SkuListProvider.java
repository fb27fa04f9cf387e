/*
 * Declares two methods that return lists of subscription and in-app product ids.
 */
package com.dallavan.zily.zily.billing;

import java.util.List;

public interface SkuListProvider {

    List<String> getSubsSkus();

    List<String> getInAppSkus();

}
