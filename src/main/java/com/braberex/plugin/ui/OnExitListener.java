/*
 * A single-method callback that a caller implements to receive an exit event.
 */
package com.braberex.plugin.ui;

public interface OnExitListener {
    void onExitEvent();
}
