package com.baidu.mapapi.search.sug;

/**
 * Replacement for Baidu's SuggestionSearchOption, written for this project: the typed keyword and
 * the city searched first.
 */
public class SuggestionSearchOption {
    String mKeyword;
    String mCity;

    public SuggestionSearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        mCity = city;
        return this;
    }
}
