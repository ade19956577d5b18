package com.handmark.pulltorefresh.library;

/**
 * Replacement for PullToRefresh's ILoadingLayout, written for this project: the labels shown while
 * pulling and refreshing.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
