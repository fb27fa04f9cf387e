/*
 * Holds a single price as a long value, nothing else.
 */
package io.agora.openlive.data;

public class PriceAo {
    public long price;
}
