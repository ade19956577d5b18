/*
 * Holds one record that ties a driver id to a car id for a span given by a start and an end time,
 * plus when it was added and a deletion marker. Each setter stores its argument and returns the
 * same object, so a record can be filled in one chained expression, and each getter returns the
 * stored value as is.
 */
package com.sq.jz.sqtravel.bean;

public class TemporaryDriverTab extends BaseEntity {
    private Long temporary_driver_id;
    private Long driver_id;
    private Long car_id;
    /**
     * The three times are kept as plain strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String start_time;
    private String end_time;
    private String add_time;
    /**
     * Boxed, so it reads null until set; this class gives no meaning to its values.
     */
    private Integer is_delete;

    public TemporaryDriverTab setTemporary_driver_id(Long temporary_driver_id) {
        this.temporary_driver_id = temporary_driver_id;
        return this;
    }

    public Long getTemporary_driver_id() {
        return temporary_driver_id;
    }

    public TemporaryDriverTab setDriver_id(Long driver_id) {
        this.driver_id = driver_id;
        return this;
    }

    public Long getDriver_id() {
        return driver_id;
    }

    public TemporaryDriverTab setCar_id(Long car_id) {
        this.car_id = car_id;
        return this;
    }

    public Long getCar_id() {
        return car_id;
    }

    public TemporaryDriverTab setStart_time(String start_time) {
        this.start_time = start_time;
        return this;
    }

    public String getStart_time() {
        return start_time;
    }

    public TemporaryDriverTab setEnd_time(String end_time) {
        this.end_time = end_time;
        return this;
    }

    public String getEnd_time() {
        return end_time;
    }

    public TemporaryDriverTab setAdd_time(String add_time) {
        this.add_time = add_time;
        return this;
    }

    public String getAdd_time() {
        return add_time;
    }

    public TemporaryDriverTab setIs_delete(Integer is_delete) {
        this.is_delete = is_delete;
        return this;
    }

    public Integer getIs_delete() {
        return is_delete;
    }
}
