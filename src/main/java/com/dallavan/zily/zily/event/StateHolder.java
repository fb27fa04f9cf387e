/*
 * Wraps a public int state; the constants name 0 as disabled and 1 as enabled, but nothing limits
 * the field to those values.
 */
package com.dallavan.zily.zily.event;

public class StateHolder {

    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;

    public int state;

    public StateHolder(int state) {
        this.state = state;
    }
}
