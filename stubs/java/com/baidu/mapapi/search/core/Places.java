package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Data for this project's replacement of Baidu's suggestion search and geocoding, which stand for
 * Baidu's servers: a short place list (name, city, district, latitude, longitude).
 */
public final class Places {
    private static final String[][] ALL = {
            {"绍兴北站", "绍兴市", "柯桥区", "30.0544", "120.5457"},
            {"绍兴站", "绍兴市", "越城区", "30.0183", "120.5795"},
            {"绍兴汽车客运中心", "绍兴市", "越城区", "30.0290", "120.5750"},
            {"鲁迅故里", "绍兴市", "越城区", "29.9960", "120.5870"},
            {"沈园", "绍兴市", "越城区", "29.9995", "120.5880"},
            {"东湖风景区", "绍兴市", "越城区", "30.0060", "120.6400"},
            {"柯岩风景区", "绍兴市", "柯桥区", "30.0290", "120.4940"},
            {"兰亭景区", "绍兴市", "柯桥区", "29.9440", "120.5060"},
            {"中国轻纺城", "绍兴市", "柯桥区", "30.0880", "120.4970"},
            {"杭州东站", "杭州市", "上城区", "30.2910", "120.2130"},
            {"杭州站", "杭州市", "上城区", "30.2440", "120.1820"},
            {"西湖风景区", "杭州市", "西湖区", "30.2460", "120.1500"},
            {"灵隐寺", "杭州市", "西湖区", "30.2410", "120.1010"},
            {"武林广场", "杭州市", "拱墅区", "30.2740", "120.1630"},
            {"杭州萧山国际机场", "杭州市", "萧山区", "30.2340", "120.4340"},
    };

    /**
     * The places whose city + district + name contains the text, or whose name the text contains,
     * those in the given city first.
     */
    public static List<String[]> match(String text, String city) {
        List<String[]> inCity = new ArrayList<>();
        List<String[]> others = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return inCity;
        }
        for (String[] place : ALL) {
            if ((place[1] + place[2] + place[0]).contains(text) || text.contains(place[0])) {
                boolean sameCity = city != null && !city.isEmpty() && (place[1].contains(city) || city.contains(place[1]));
                (sameCity ? inCity : others).add(place);
            }
        }
        inCity.addAll(others);
        return inCity;
    }
}
