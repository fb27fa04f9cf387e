/*
 * Wraps a single public, mutable boolean in an object that can be passed around.
 */
package com.dallavan.zily.zily.event;

public class BooleanHolder {
    public boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }
}
