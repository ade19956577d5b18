package com.baidu.mapapi.search.sug;

/**
 * Replacement for Baidu's OnGetSuggestionResultListener, written for this project: receives a
 * suggestion result on the main thread.
 */
public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
