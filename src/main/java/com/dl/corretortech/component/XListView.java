/*
 * Extends ListView with a refresh header and a load-more footer that it creates itself. While the
 * list is scrolled to its top, finger movement opens the header at half the finger's speed.
 * Releasing it past the threshold sets mRefreshing, keeps the header open and calls onRefresh. The
 * footer works only after setPullLoadEnable(true); a tap sets mLoading and calls onLoadMore. Both
 * flags block repeat callbacks until the caller reports completion with stopRefresh or
 * stopLoadMore.
 */
package com.dl.corretortech.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose header (position 0) refreshes when pulled down past its content's height, and
 * whose footer, once setPullLoadEnable(true) is called, loads more when tapped.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();
        void onLoadMore();
    }

    private IXListViewListener mListener;
    private LinearLayout mHeaderBox;
    private TextView mHint, mTime, mFooter;
    /**
     * 60dp in pixels, for example 120 at density 2; it serves both as the pull distance that
     * triggers a refresh and as the header's height while refreshing.
     */
    private int mHeaderHeight;
    /**
     * -1 means no down event has been seen for the current gesture.
     */
    private float mLastY = -1;
    /**
     * mPullLoad gates footer taps as well as showing the footer, so a hidden footer can never
     * start a load.
     */
    private boolean mRefreshing, mLoading, mPullLoad;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);

        // The box's height is the header's visible height; its content keeps its own height and
        // is shown from the bottom up.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mHint = new TextView(context);
        mHint.setText("Puxe para atualizar");
        mHint.setTextColor(Color.DKGRAY);
        mTime = new TextView(context);
        mTime.setTextColor(Color.GRAY);
        mTime.setTextSize(12);
        content.addView(mHint);
        content.addView(mTime);
        mHeaderBox = new LinearLayout(context);
        mHeaderBox.setGravity(Gravity.BOTTOM);
        mHeaderBox.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
        LinearLayout header = new LinearLayout(context);
        // Starts at zero height, so the header is hidden until it is pulled.
        header.addView(mHeaderBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so taps on the header never count as item clicks.
        addHeaderView(header, null, false);

        mFooter = new TextView(context);
        mFooter.setText("Carregar mais");
        mFooter.setTextColor(Color.DKGRAY);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setHeight((int) (50 * density));
        mFooter.setVisibility(View.GONE);
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLoading blocks a second onLoadMore until stopLoadMore clears it.
                if (mPullLoad && !mLoading && mListener != null) {
                    mLoading = true;
                    mFooter.setText("Carregando...");
                    mListener.onLoadMore();
                }
            }
        });
        // Wrapped so that the hidden footer takes no height.
        LinearLayout footer = new LinearLayout(context);
        footer.addView(mFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
        mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime(String time) {
        mTime.setText("Última atualização: " + time);
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHint.setText("Puxe para atualizar");
        // Collapses the header completely; the hint is reset for the next pull.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        // Leaves the footer visible, so loading can be started again.
        mLoading = false;
        mFooter.setText("Carregar mais");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Read before this event changes anything, so on release the decision uses the height the
        // last move left.
        int visible = mHeaderBox.getLayoutParams().height;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // A move whose down went to a row starts the count here.
            float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Only with the header row on screen, and only if the header is already open or the
            // finger is moving down; an upward move while it is open shrinks it. For example, a
            // 200 pixel drag down adds 100 pixels of header.
            if (!mRefreshing && getFirstVisiblePosition() == 0 && (visible > 0 || dy > 0)) {
                setHeaderHeight(visible + (int) (dy / 2));
                mHint.setText(mHeaderBox.getLayoutParams().height > mHeaderHeight ? "Solte para atualizar" : "Puxe para atualizar");
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            // The height must exceed the threshold strictly; a header at exactly mHeaderHeight
            // collapses instead of refreshing.
            if (!mRefreshing && visible > mHeaderHeight) {
                mRefreshing = true;
                mHint.setText("Atualizando...");
                // Snaps the header to its full content height for as long as the refresh runs.
                setHeaderHeight(mHeaderHeight);
                if (mListener != null) {
                    mListener.onRefresh();
                }
            } else if (!mRefreshing) {
                setHeaderHeight(0);
            }
            break;
        }
        // Always hands the event to ListView as well, so normal scrolling and item clicks keep
        // working.
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderBox.getLayoutParams();
        // Clamped at zero, since an upward drag can ask for a negative height.
        lp.height = Math.max(height, 0);
        mHeaderBox.setLayoutParams(lp);
    }
}
