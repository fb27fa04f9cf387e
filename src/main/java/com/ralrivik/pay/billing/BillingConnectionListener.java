package com.ralrivik.pay.billing;

import java.util.List;

/**
 * Supplies the product ids BillingManager2 queries once connected.
 */
public interface BillingConnectionListener {
    List<String> getInAppSkus();

    List<String> getSubsSkus();
}
