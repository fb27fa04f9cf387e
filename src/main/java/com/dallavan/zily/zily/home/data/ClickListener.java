/*
 * Callback with a single no-argument method, invoked to report a click.
 */
package com.dallavan.zily.zily.home.data;

public interface ClickListener {
    void onClick();
}
