package com.braberex.plugin.moreexchange;

import android.support.v4.view.ViewPager;

/**
 * Follows a ViewPager's page changes; it is itself the pager's page-change listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
    public void notifyDataSetChanged();

}
