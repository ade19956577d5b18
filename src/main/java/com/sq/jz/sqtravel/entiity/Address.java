/*
 * xUtils database row for a saved address, holding the city, the start address text and its
 * latitude and longitude, all as strings. The row also has an integer id that the database
 * generates.
 */
package com.sq.jz.sqtravel.entiity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 保存过的地址
 */
@Table(name = "address")
public class Address {
    /**
     * The database fills this key on insert (autoGen), so callers never set it; the class has no
     * getter or setter for it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "city")
    private String city;
    @Column(name = "startAdd")
    private String startAdd;
    @Column(name = "latitude")
    private String latitude;
    @Column(name = "longitude")
    private String longitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStartAdd() {
        return startAdd;
    }

    public void setStartAdd(String startAdd) {
        this.startAdd = startAdd;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
