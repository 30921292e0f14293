package com.braberex.plugin;

import com.braberex.plugin.model.AdItem;

import java.util.Comparator;

class AdItemComparator implements Comparator {

    final BaseApplication application;

    AdItemComparator(BaseApplication application) {
        this.application = application;
    }

    /**
     * Sorts by hitCount from highest to lowest, as AppDataComparator sorts the matching slots.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        return -(((AdItem) lhs).hitCount - ((AdItem) rhs).hitCount);
    }
}
