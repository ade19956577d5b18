/*
 * Holds one sub-order of a parent order: parent id, ride date, seats, addresses with coordinates,
 * prices, passenger contact data, status and type codes, estimated and actual mileage and days,
 * and a selection flag. Most setters return this for chaining. The setters for the flag, ticket
 * type, order code and the estimate and actual fields return void, so a chain ends at any of them.
 * Values are stored as given, and no getter computes anything from other fields.
 */
package com.sq.jz.sqtravel.bean;

/**
 * All boxed fields start as null. Only isselect is a primitive boolean, so it alone has a value,
 * false, before any setter runs.
 */
public class ChildOrderTab extends BaseEntity{

    /**
     * 子订单Id
     */
    private Long child_order_id;

    /**
     * 父订单Id
     */
    private Long parent_order_id;

    /**
     * 行车日期
     */
    private String ride_date;

    /**
     * 座位数
     */
    private Integer seat_number;

    /**
     * 起始地址
     */
    private String start_addr;

    /**
     * 到达地址
     */
    private String end_addr;

    /**
     * 票价
     */
    private Double ticket_price;

    /**
     * 乘客姓名
     */
    private String passenger_name;

    /**
     * 乘客电话
     */
    private String passenger_tel;

    /**
     * 乘客身份证
     */
    private String passenger_card;

    /**
     * 子订单状态
     */
    private Integer child_order_status;

    /**
     * 起始经度
     */
    private Double start_longitude;

    /**
     * 起始纬度
     */
    private Double start_latitude;

    /**
     * 到达经度
     */
    private Double end_longitude;

    /**
     * 到达纬度
     */
    private Double end_latitude;

    /**
     * 乘客意外保险费
     */
    private Double accident_insurance;

    /**
     * 是否删除 0：否 1：是
     */
    private Integer is_delete;

    /**
     * 订单实际开始时间
     */
    private String order_start_time;

    /**
     * 订单实际完成时间
     */
    private String order_end_time;

    /**
     * 其他费用
     */
    private Double other_price;
    /**
     * 订单类型
     * 0:不接待 1:接站 2:送站
     */
    private Integer ticket_type;
    /**
     * 子订单Code
     */
    private String child_order_code;

    /**
     * 是否被选中
     */
    private boolean isselect = false;

    /**
     * Returns the primitive flag, which is false until setIsselect(true) is called; unlike the
     * boxed getters it can never return null.
     */
    public boolean isselect() {
        return isselect;
    }

    /**
     * Returns void, so it cannot be followed in a chain. For example, new
     * ChildOrderTab().setSeat_number(2).setIsselect(true) compiles, but nothing can come after
     * setIsselect.
     */
    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    /**
     * Uses the estimate_mileage field declared further down; Java lets members refer to fields
     * declared later in the class body.
     */
    public Double getEstimate_mileage() {
        return estimate_mileage;
    }

    public void setEstimate_mileage(Double estimate_mileage) {
        this.estimate_mileage = estimate_mileage;
    }

    /**
     * Estimated days are a Double, so a value such as 1.5 is kept as is; nothing here rounds it or
     * compares it with actual_days.
     */
    public Double getEstimate_days() {
        return estimate_days;
    }

    public void setEstimate_days(Double estimate_days) {
        this.estimate_days = estimate_days;
    }

    /**
     * 实际里程
     */
    private Double actual_mileage;
    /**
     * 预估里程
     */
    private Double estimate_mileage;
    /**
     * 预估天数
     */
    private Double estimate_days;
    /**
     * 实际天数
     */
    private Double actual_days;

    /**
     * Actual mileage is stored separately from the estimate, and no method computes the
     * difference. For example, 120.0 estimated and 135.5 actual stay two unrelated numbers here.
     */
    public Double getActual_mileage() {
        return actual_mileage;
    }

    public void setActual_mileage(Double actual_mileage) {
        this.actual_mileage = actual_mileage;
    }

    public Double getActual_days() {
        return actual_days;
    }

    public void setActual_days(Double actual_days) {
        this.actual_days = actual_days;
    }

    public ChildOrderTab setChild_order_id(Long child_order_id) {
        this.child_order_id = child_order_id;
        return this;
    }

    public Long getChild_order_id() {
        return this.child_order_id;
    }

    public ChildOrderTab setParent_order_id(Long parent_order_id) {
        this.parent_order_id = parent_order_id;
        return this;
    }

    public Long getParent_order_id() {
        return this.parent_order_id;
    }

    public ChildOrderTab setRide_date(String ride_date) {
        this.ride_date = ride_date;
        return this;
    }

    public String getRide_date() {
        return this.ride_date;
    }

    public ChildOrderTab setSeat_number(Integer seat_number) {
        this.seat_number = seat_number;
        return this;
    }

    public Integer getSeat_number() {
        return this.seat_number;
    }

    /**
     * Returns the raw Integer. setTicket_type does not enforce the 0/1/2 codes in the field
     * comment; it accepts any value and returns void.
     */
    public Integer getTicket_type() {
        return ticket_type;
    }

    public void setTicket_type(Integer ticket_type) {
        this.ticket_type = ticket_type;
    }

    public ChildOrderTab setStart_addr(String start_addr) {
        this.start_addr = start_addr;
        return this;
    }

    public String getStart_addr() {
        return this.start_addr;
    }

    public ChildOrderTab setEnd_addr(String end_addr) {
        this.end_addr = end_addr;
        return this;
    }

    public String getEnd_addr() {
        return this.end_addr;
    }

    /**
     * ticket_price, accident_insurance and other_price are kept apart, no total is summed here,
     * and each can be null independently.
     */
    public ChildOrderTab setTicket_price(Double ticket_price) {
        this.ticket_price = ticket_price;
        return this;
    }

    public Double getTicket_price() {
        return this.ticket_price;
    }

    public ChildOrderTab setPassenger_name(String passenger_name) {
        this.passenger_name = passenger_name;
        return this;
    }

    public String getPassenger_name() {
        return this.passenger_name;
    }

    public ChildOrderTab setPassenger_tel(String passenger_tel) {
        this.passenger_tel = passenger_tel;
        return this;
    }

    public String getPassenger_tel() {
        return this.passenger_tel;
    }

    /**
     * The identity-card string is stored verbatim, with no format or length check.
     */
    public ChildOrderTab setPassenger_card(String passenger_card) {
        this.passenger_card = passenger_card;
        return this;
    }

    public String getPassenger_card() {
        return this.passenger_card;
    }

    /**
     * Any Integer status is accepted; the class defines no status values of its own.
     */
    public ChildOrderTab setChild_order_status(Integer child_order_status) {
        this.child_order_status = child_order_status;
        return this;
    }

    public Integer getChild_order_status() {
        return this.child_order_status;
    }

    /**
     * Coordinates are plain Doubles with no range check, so a swapped longitude and latitude is
     * stored without error.
     */
    public ChildOrderTab setStart_longitude(Double start_longitude) {
        this.start_longitude = start_longitude;
        return this;
    }

    public Double getStart_longitude() {
        return this.start_longitude;
    }

    public ChildOrderTab setStart_latitude(Double start_latitude) {
        this.start_latitude = start_latitude;
        return this;
    }

    public Double getStart_latitude() {
        return this.start_latitude;
    }

    public ChildOrderTab setEnd_longitude(Double end_longitude) {
        this.end_longitude = end_longitude;
        return this;
    }

    public Double getEnd_longitude() {
        return this.end_longitude;
    }

    public ChildOrderTab setEnd_latitude(Double end_latitude) {
        this.end_latitude = end_latitude;
        return this;
    }

    public Double getEnd_latitude() {
        return this.end_latitude;
    }

    public ChildOrderTab setAccident_insurance(Double accident_insurance) {
        this.accident_insurance = accident_insurance;
        return this;
    }

    public Double getAccident_insurance() {
        return this.accident_insurance;
    }

    public ChildOrderTab setIs_delete(Integer is_delete) {
        this.is_delete = is_delete;
        return this;
    }

    public Integer getIs_delete() {
        return this.is_delete;
    }

    /**
     * Start and end times are Strings, so no ordering between them is checked; an end earlier than
     * the start is stored as given.
     */
    public ChildOrderTab setOrder_start_time(String order_start_time) {
        this.order_start_time = order_start_time;
        return this;
    }

    public String getOrder_start_time() {
        return this.order_start_time;
    }

    public ChildOrderTab setOrder_end_time(String order_end_time) {
        this.order_end_time = order_end_time;
        return this;
    }

    public String getOrder_end_time() {
        return this.order_end_time;
    }

    public ChildOrderTab setOther_price(Double other_price) {
        this.other_price = other_price;
        return this;
    }

    public Double getOther_price() {
        return this.other_price;
    }

    /**
     * The order code String is independent of child_order_id. Setting one does not set the other,
     * and setChild_order_code returns void.
     */
    public String getChild_order_code() {
        return child_order_code;
    }

    public void setChild_order_code(String child_order_code) {
        this.child_order_code = child_order_code;
    }
}
