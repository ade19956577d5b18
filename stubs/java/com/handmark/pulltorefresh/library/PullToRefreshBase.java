/*
 * Stands in for the library's widget with plain text labels that appear and hide, instead of a
 * header that scrolls with the finger. Every touch is still passed to the inner view, even during
 * a pull, whereas the library intercepts pulls itself.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replacement for PullToRefresh's PullToRefreshBase, written for this project: a vertical layout
 * holding the refreshable view between a top and a bottom label. A vertical drag of 60dp starting
 * at the top (pull down) or at the end (pull up) of the view, as the mode allows, starts a refresh
 * and calls the listener; setRefreshing() starts a pull-down refresh; onRefreshComplete() ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final int PULL_DP = 60;

    /**
     * Only two of the library's modes exist here; the library also has others, such as
     * PULL_FROM_END and DISABLED.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mAtStart;
    private boolean mAtEnd;
    private CharSequence mPullLabel = "";
    private CharSequence mRefreshingLabel = "";
    private CharSequence mReleaseLabel = "";
    private CharSequence mLastUpdatedLabel = "";
    private final ILoadingLayout mProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mLastUpdatedLabel = label;
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPullLabel = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = newLabel(context);
        mFooter = newLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(android.R.id.list);
        addView(mHeader);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter);
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return mProxy;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final void setRefreshing() {
        startRefresh(true);
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private void startRefresh(boolean down) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        if (mListener != null) {
            if (down) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
        if (mRefreshing) {
            showLabel(down ? mHeader : mFooter, mRefreshingLabel);
        }
    }

    private void showLabel(TextView label, CharSequence text) {
        label.setText(mLastUpdatedLabel.length() == 0 ? text : text + "\n" + mLastUpdatedLabel);
        label.setVisibility(VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mAtStart = !mRefreshableView.canScrollVertically(-1);
            mAtEnd = mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1);
        } else if (!mRefreshing) {
            float dy = ev.getY() - mDownY;
            boolean down = mAtStart && dy > 0;
            boolean pulled = down || mAtEnd && dy < 0;
            boolean released = pulled && Math.abs(dy) > PULL_DP * getResources().getDisplayMetrics().density;
            if (action == MotionEvent.ACTION_MOVE && pulled) {
                showLabel(down ? mHeader : mFooter, released ? mReleaseLabel : mPullLabel);
            } else {
                onRefreshComplete();
                if (action == MotionEvent.ACTION_UP && released) {
                    startRefresh(down);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
