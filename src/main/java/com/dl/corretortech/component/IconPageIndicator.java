/*
 * Shows one icon per page of a ViewPager and keeps the icon for the current page selected.
 * setViewPager must come first: it makes this view the pager's page-change listener and builds the
 * icons, and the other methods rely on the pager it stores. When the user swipes, the change
 * reaches onPageSelected, which moves the selection and then passes the event on to the outside
 * listener. After the adapter's page count changes, call notifyDataSetChanged to rebuild the
 * icons.
 */
package com.dl.corretortech.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dl.corretortech.R;

/**
 * One small icon per page of the pager's adapter, the current one selected. It is the pager's
 * page-change listener and hands every callback on to the listener given by
 * setOnPageChangeListener.
 */
public class IconPageIndicator extends LinearLayout implements PageIndicator {

    /**
     * Stays null until setViewPager; notifyDataSetChanged and setCurrentItem dereference it.
     */
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // Replaces whatever listener the pager had, so other code that wants page events must
        // register through setOnPageChangeListener.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        // A pager with no adapter gets no icons instead of failing.
        int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        // Converts 4dp to pixels; at density 2 each icon gets an 8 pixel margin on every side.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(R.drawable.indicator_icon);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            // Only the icon at the pager's current position starts out selected.
            icon.setSelected(i == mViewPager.getCurrentItem());
            addView(icon, lp);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < getChildCount(); i++) {
            // Matches icons to pages by child index, so the icons must stay in step with the
            // pages; an item out of range leaves no icon selected.
            getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
