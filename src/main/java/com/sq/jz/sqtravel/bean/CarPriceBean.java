/*
 * Wraps one price-range string, which the only constructor requires; the setter returns void, so
 * calls don't chain.
 */
package com.sq.jz.sqtravel.bean;

public class CarPriceBean {
    private String price_range;

    public CarPriceBean(String price_range) {
        this.price_range = price_range;
    }

    public String getPrice_range() {
        return price_range;
    }

    public void setPrice_range(String price_range) {
        this.price_range = price_range;
    }
}
