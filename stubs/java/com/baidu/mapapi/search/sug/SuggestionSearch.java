package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for Baidu's SuggestionSearch, written for this project in place of Baidu's servers:
 * matches the keyword against the place list of {@link Places} and answers later on the main thread.
 */
public class SuggestionSearch {
    private OnGetSuggestionResultListener mListener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult();
        List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
        for (String[] place : Places.match(option.mKeyword, option.mCity)) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place[0];
            info.city = place[1];
            info.district = place[2];
            info.pt = new LatLng(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
            suggestions.add(info);
        }
        if (!suggestions.isEmpty()) {
            result.mSuggestions = suggestions;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    /** Frees the search: answers still on their way reach no listener. */
    public void destroy() {
        mListener = null;
    }
}
