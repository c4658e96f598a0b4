/*
 * Contract for a page-position view bound to a ViewPager: it receives page changes, follows the
 * current item and forwards events.
 */
package com.dl.corretortech.component;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void notifyDataSetChanged();
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
