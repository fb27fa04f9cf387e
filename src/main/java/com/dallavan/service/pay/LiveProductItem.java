/*
 * Data holder for one purchasable catalogue entry, filled through its public fields and read
 * through getters. Because it is Serializable, it can be put whole into Intent extras or a Bundle.
 */
package com.dallavan.service.pay;

import java.io.Serializable;

/**
 * A product of the catalogue (coins or VIP); configId is the store's SKU id.
 */
public class LiveProductItem implements Serializable {

    public String configId;
    public String title;
    public double price;
    public String name;
    public int itemCount;
    public int itemOrigCount;
    public int awardValue;
    public String channel;
    public int itemType;
    /**
     * type has no getter, unlike itemType, so it is read only through the public field.
     */
    public int type;

    public String getConfigId() {
        return configId;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getItemOrigCount() {
        return itemOrigCount;
    }

    public int getAwardValue() {
        return awardValue;
    }

    public String getChannel() {
        return channel;
    }

    public int getItemType() {
        return itemType;
    }
}
