/*
 * Drives XListView with raw touch events inside a plain activity. The listener counts refresh and
 * load-more calls, so the tests can check that a short pull does not refresh, a long pull does,
 * and a tap on the footer loads more.
 */
package com.dl.corretortech.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    int refreshes, loads;
    XListView list;

    void show() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(a, null);
        list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() { refreshes++; }
            public void onLoadMore() { loads++; }
        });
        a.setContentView(list);
        // Running the looper lets the list lay out its header, rows and footer before any touch is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(int action, int y) {
        // The arguments are downTime, eventTime, action, x, y and metaState; only the action and y
        // change between calls.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
    }

    void pull(int dy) {
        touch(MotionEvent.ACTION_DOWN, 10);
        // A pull starts at y = 10 and moves in 10 px steps. For example, pull(100) moves through y
        // = 20 to 110 and lifts at 110.
        for (int y = 20; y <= 10 + dy; y += 10) touch(MotionEvent.ACTION_MOVE, y);
        touch(MotionEvent.ACTION_UP, 10 + dy);
    }

    @Test
    public void onlyALongPullRefreshes() {
        show();
        pull(100);
        assertEquals(0, refreshes);
        // A 100 px pull stays below the refresh threshold; a 300 px pull crosses it and must
        // refresh exactly once.
        pull(300);
        assertEquals(1, refreshes);
    }

    @Test
    public void tapOnFooterLoadsMore() {
        show();
        list.setPullLoadEnable(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Enabling load-more adds the footer, which lays out as the last child.
        View footer = list.getChildAt(list.getChildCount() - 1);
        // Both events of the tap land 5 px below the footer's top edge.
        touch(MotionEvent.ACTION_DOWN, footer.getTop() + 5);
        touch(MotionEvent.ACTION_UP, footer.getTop() + 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads);
    }
}
