/*
 * Orders SplashInfo entries by slot from highest to lowest. The raw Comparator casts both
 * arguments, so any other type throws ClassCastException.
 */
package com.braberex.plugin;

import java.util.Comparator;

class AppDataComparator implements Comparator {

    final BaseApplication application;

    AppDataComparator(BaseApplication application) {
        this.application = application;
    }

    public int compareDescending(SplashInfo a1, SplashInfo a2) {
        // Negating the difference gives descending order: slots 3 and 5 yield 2, which places 5
        // first.
        return -(a1.slot - a2.slot);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareDescending((SplashInfo) lhs, (SplashInfo) rhs);
    }
}
