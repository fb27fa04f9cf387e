/*
 * Holds a reference to the given SparseIntArray without copying it, so changes made through either
 * reference are visible to both holders.
 */
package com.dallavan.zily.zily.event;

import android.util.SparseIntArray;

public class SparseArrayHolder {
    public SparseIntArray sparseArray;

    public SparseArrayHolder(SparseIntArray sparseArray) {
        this.sparseArray = sparseArray;
    }
}
