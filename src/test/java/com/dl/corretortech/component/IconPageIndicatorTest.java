/*
 * Checks that a page change on a ViewPager reaches IconPageIndicator. The indicator keeps one
 * child per page, marks only the current child as selected, and forwards the change to a listener
 * set on the indicator rather than on the pager.
 */
package com.dl.corretortech.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconPageIndicatorTest {

    @Test
    public void pageChangeReachesListenerAndSelection() {
        Context c = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(c);
        // A three-page adapter is enough here, since the test checks only counts and selection and
        // never shows a page.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
        });
        IconPageIndicator indicator = new IconPageIndicator(c, null);
        indicator.setViewPager(pager);
        final int[] selected = {-1};
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) { selected[0] = position; }
        });
        // Selecting page 2 on the pager must arrive at the listener through the indicator. It must
        // also flip the selected state from child 0 to child 2.
        pager.setCurrentItem(2);
        assertEquals(2, selected[0]);
        assertEquals(3, indicator.getChildCount());
        assertTrue(indicator.getChildAt(2).isSelected() && !indicator.getChildAt(0).isSelected());
    }
}
