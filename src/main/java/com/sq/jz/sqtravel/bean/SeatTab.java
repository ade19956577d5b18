/*
 * Keeps one seat record: its id, the sold and disabled seat numbers as Strings with their counts,
 * a date and a delete flag. Every setter returns this for chaining.
 */
package com.sq.jz.sqtravel.bean;

import java.util.Date;

public class SeatTab extends BaseEntity {

    private Long seat_id;

    private String buied_seat_numbers;

    private String disable_seat_numbers;

    /**
     * java.util.Date is mutable, and the setter keeps the caller's object while the getter hands
     * it back, so changing that Date elsewhere changes this record's date too.
     */
    private Date seat_date;

    /**
     * The counts are set apart from the number strings, so buied_seat_count matches
     * buied_seat_numbers only if the caller sets both.
     */
    private Integer buied_seat_count;

    private Integer disable_seat_count;

    private Integer is_delete;

    public SeatTab setSeat_id(Long seat_id) {
        this.seat_id = seat_id;
        return this;
    }

    public Long getSeat_id() {
        return this.seat_id;
    }

    public SeatTab setBuied_seat_numbers(String buied_seat_numbers) {
        this.buied_seat_numbers = buied_seat_numbers;
        return this;
    }

    public String getBuied_seat_numbers() {
        return this.buied_seat_numbers;
    }

    public SeatTab setDisable_seat_numbers(String disable_seat_numbers) {
        this.disable_seat_numbers = disable_seat_numbers;
        return this;
    }

    public String getDisable_seat_numbers() {
        return this.disable_seat_numbers;
    }

    public SeatTab setSeat_date(Date seat_date) {
        this.seat_date = seat_date;
        return this;
    }

    public Date getSeat_date() {
        return this.seat_date;
    }

    public SeatTab setBuied_seat_count(Integer buied_seat_count) {
        this.buied_seat_count = buied_seat_count;
        return this;
    }

    public Integer getBuied_seat_count() {
        return this.buied_seat_count;
    }

    public SeatTab setDisable_seat_count(Integer disable_seat_count) {
        this.disable_seat_count = disable_seat_count;
        return this;
    }

    public Integer getDisable_seat_count() {
        return this.disable_seat_count;
    }

    public SeatTab setIs_delete(Integer is_delete) {
        this.is_delete = is_delete;
        return this;
    }

    public Integer getIs_delete() {
        return this.is_delete;
    }
}
