/*
 * Holds one schedule as a mutable bean: its id, default driver and car, route_id, price, dates and
 * disabled seats. Every setter returns this, so a schedule can be built in one chained expression
 * such as new SchedulesTab().setRoute_id(3L).setSchedules_price(25.0).
 */
package com.sq.jz.sqtravel.bean;

public class SchedulesTab extends BaseEntity {
    private Long schedules_id;

    private Long default_driver_id;

    private Long default_car_id;

    private Long route_id;

    /**
     * A Double price carries binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004, so totals
     * summed from this value can drift by tiny fractions.
     */
    private Double schedules_price;

    private Integer is_delete;

    private String add_time;

    /**
     * departure_date and end_time are separate Strings, and nothing checks that end_time comes
     * after departure_date.
     */
    private String departure_date;

    private String end_time;

    /**
     * disable_seat_count is not derived from disable_seat_numbers; both are set separately and
     * agree only if the caller keeps them in step.
     */
    private String disable_seat_numbers;

    private Integer disable_seat_count;

    public SchedulesTab setSchedules_id(Long schedules_id) {
        this.schedules_id = schedules_id;
        return this;
    }

    public Long getSchedules_id() {
        return this.schedules_id;
    }

    public SchedulesTab setDefault_driver_id(Long default_driver_id) {
        this.default_driver_id = default_driver_id;
        return this;
    }

    public Long getDefault_driver_id() {
        return this.default_driver_id;
    }

    public SchedulesTab setDefault_car_id(Long default_car_id) {
        this.default_car_id = default_car_id;
        return this;
    }

    public Long getDefault_car_id() {
        return this.default_car_id;
    }

    public SchedulesTab setRoute_id(Long route_id) {
        this.route_id = route_id;
        return this;
    }

    public Long getRoute_id() {
        return this.route_id;
    }

    public SchedulesTab setSchedules_price(Double schedules_price) {
        this.schedules_price = schedules_price;
        return this;
    }

    public Double getSchedules_price() {
        return this.schedules_price;
    }

    public SchedulesTab setIs_delete(Integer is_delete) {
        this.is_delete = is_delete;
        return this;
    }

    public Integer getIs_delete() {
        return this.is_delete;
    }

    public SchedulesTab setAdd_time(String add_time) {
        this.add_time = add_time;
        return this;
    }

    public String getAdd_time() {
        return this.add_time;
    }

    public SchedulesTab setDeparture_date(String departure_date) {
        this.departure_date = departure_date;
        return this;
    }

    public String getDeparture_date() {
        return this.departure_date;
    }

    public SchedulesTab setEnd_time(String end_time) {
        this.end_time = end_time;
        return this;
    }

    public String getEnd_time() {
        return this.end_time;
    }

    public SchedulesTab setDisable_seat_numbers(String disable_seat_numbers) {
        this.disable_seat_numbers = disable_seat_numbers;
        return this;
    }

    public String getDisable_seat_numbers() {
        return this.disable_seat_numbers;
    }

    public SchedulesTab setDisable_seat_count(Integer disable_seat_count) {
        this.disable_seat_count = disable_seat_count;
        return this;
    }

    public Integer getDisable_seat_count() {
        return this.disable_seat_count;
    }
}
