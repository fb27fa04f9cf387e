/*
 * Wraps a single public, mutable int value in an object that can be passed around.
 */
package com.dallavan.zily.zily.event;

public class IntValue {
    public int value;

    public IntValue(int value) {
        this.value = value;
    }
}
