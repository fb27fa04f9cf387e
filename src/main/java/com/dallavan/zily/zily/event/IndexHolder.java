/*
 * Wraps a single public, mutable int index; of() is a static shorthand for the constructor.
 */
package com.dallavan.zily.zily.event;

public class IndexHolder {

    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public static IndexHolder of(int index) {
        return new IndexHolder(index);
    }
}
