/*
 * A single-method callback that a caller implements to receive a cancel event.
 */
package com.braberex.plugin.ui;

public interface OnCancelListener {
    void onCancelEvent();
}
