/*
 * A single-method callback that a caller implements to react to a more-click.
 */
package com.braberex.plugin.ui;

public interface MoreClickListener {
    void onMoreClick();
}
