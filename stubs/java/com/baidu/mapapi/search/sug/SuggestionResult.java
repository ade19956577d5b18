package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Replacement for Baidu's SuggestionResult, written for this project: the matching places, or null
 * when nothing matches.
 */
public class SuggestionResult {
    List<SuggestionInfo> mSuggestions;

    public List<SuggestionInfo> getAllSuggestions() {
        return mSuggestions;
    }

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public LatLng pt;
    }
}
