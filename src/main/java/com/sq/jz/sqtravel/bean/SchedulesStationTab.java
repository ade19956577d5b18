/*
 * Carries one station entry of a schedule: its ids, its departure time and its place in the
 * sequence, plus descriptive station text, coordinates, type and name. The setters for the ids,
 * departure_time, station_sequence and is_delete return this for chaining. The station detail
 * setters return void and end a chain.
 */
package com.sq.jz.sqtravel.bean;

public class SchedulesStationTab extends BaseEntity {
    private Long schedules_station_id;

    private Long schedules_id;

    private Long station_id;

    /**
     * Stored as text with no parsing, so any time arithmetic on it needs the caller to parse it
     * first.
     */
    private String departure_time;

    /**
     * Stored as given; nothing here checks that sequences under one schedules_id are unique or
     * contiguous, so putting stations in order means sorting on this value outside the bean.
     */
    private Integer station_sequence;

    private Integer is_delete;

    /**
     * Longitude and latitude are primitive doubles, unlike the other numeric fields, so an unset
     * coordinate reads as 0.0 rather than null and cannot be told apart from a real zero. Copying
     * a null Double into them throws NullPointerException on unboxing.
     */
    private double station_longitude;//经度

    private double station_latitude;//纬度

    private String station_notice;//告示

    private String station_introduce;//简介

    private String station_attention;//注意事项

    private String station_characteristic;//特色

    private String station_pinyin;//站点名字拼音

    private Integer station_type;//站点类型

    private String station_name;//站点名字

    public SchedulesStationTab setSchedules_station_id(Long schedules_station_id) {
        this.schedules_station_id = schedules_station_id;
        return this;
    }

    public Long getSchedules_station_id() {
        return this.schedules_station_id;
    }

    public SchedulesStationTab setSchedules_id(Long schedules_id) {
        this.schedules_id = schedules_id;
        return this;
    }

    public Long getSchedules_id() {
        return this.schedules_id;
    }

    public SchedulesStationTab setStation_id(Long station_id) {
        this.station_id = station_id;
        return this;
    }

    public Long getStation_id() {
        return this.station_id;
    }

    public SchedulesStationTab setDeparture_time(String departure_time) {
        this.departure_time = departure_time;
        return this;
    }

    public String getDeparture_time() {
        return this.departure_time;
    }

    public SchedulesStationTab setStation_sequence(Integer station_sequence) {
        this.station_sequence = station_sequence;
        return this;
    }

    public Integer getStation_sequence() {
        return this.station_sequence;
    }

    public SchedulesStationTab setIs_delete(Integer is_delete) {
        this.is_delete = is_delete;
        return this;
    }

    public Integer getIs_delete() {
        return this.is_delete;
    }

    public double getStation_longitude() {
        return station_longitude;
    }

    public void setStation_longitude(double station_longitude) {
        this.station_longitude = station_longitude;
    }

    public double getStation_latitude() {
        return station_latitude;
    }

    public void setStation_latitude(double station_latitude) {
        this.station_latitude = station_latitude;
    }

    public String getStation_notice() {
        return station_notice;
    }

    public void setStation_notice(String station_notice) {
        this.station_notice = station_notice;
    }

    public String getStation_introduce() {
        return station_introduce;
    }

    public void setStation_introduce(String station_introduce) {
        this.station_introduce = station_introduce;
    }

    public String getStation_attention() {
        return station_attention;
    }

    public void setStation_attention(String station_attention) {
        this.station_attention = station_attention;
    }

    public String getStation_characteristic() {
        return station_characteristic;
    }

    public void setStation_characteristic(String station_characteristic) {
        this.station_characteristic = station_characteristic;
    }

    public String getStation_pinyin() {
        return station_pinyin;
    }

    public void setStation_pinyin(String station_pinyin) {
        this.station_pinyin = station_pinyin;
    }

    public Integer getStation_type() {
        return station_type;
    }

    public void setStation_type(Integer station_type) {
        this.station_type = station_type;
    }

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }
}
