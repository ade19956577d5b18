/*
 * Gathers values from several sources side by side in one flat mutable bean. Fields prefixed
 * cotab_ hold child-order values: seat number, addresses, coordinates, passenger details, price,
 * status and times. The unprefixed fields hold parent order, payment, driver, package and
 * dispatcher values. Fields prefixed utab_, stab_, rtab_, tptab_ and dtab_ add names, a phone
 * number, dates and package values. Every setter returns this, so a row can be filled in one
 * chain. The fields are independent: nothing here relates one to another or computes totals.
 */
package com.sq.jz.sqtravel.bean;

public class SchedulingListView extends BaseEntity {
    /**
     * cotab_parent_order_id and parent_order_id are two separate fields; setting one leaves the
     * other unchanged, so code that expects them to match has to set both.
     */
    private Long cotab_child_order_id;

    private Long cotab_parent_order_id;

    private String cotab_child_order_code;

    /**
     * cotab_ride_date, cotab_order_start_time and cotab_order_end_time are Strings with no format
     * check in this class.
     */
    private String cotab_ride_date;

    /**
     * A single Integer, while the seat lists in RouteTab, SchedulesTab and SeatTab are Strings, so
     * matching this seat against such a list needs a conversion by the caller.
     */
    private Integer cotab_seat_number;

    private String cotab_start_addr;

    private String cotab_end_addr;

    /**
     * This is a Double, but total_price and tptab_package_price are Strings, so adding them needs
     * a parse first. For example, Double.parseDouble("30.5") + 12.0 gives 42.5. A null String
     * makes that parse throw NullPointerException, and non-numeric text makes it throw
     * NumberFormatException.
     */
    private Double cotab_ticket_price;

    private String cotab_passenger_name;

    /**
     * Phone and card values are Strings, so leading zeros and any symbols in them are kept exactly
     * as given.
     */
    private String cotab_passenger_tel;

    private String cotab_passenger_card;

    /**
     * Status is a plain Integer with no constants or range check in this bean, so any value, null
     * included, is stored.
     */
    private Integer cotab_child_order_status;

    /**
     * These coordinates are Double wrappers, so an unset one is null rather than the 0.0 seen in
     * SchedulesStationTab, and unboxing it throws NullPointerException.
     */
    private Double cotab_start_longitude;

    private Double cotab_start_latitude;

    private Double cotab_end_longitude;

    private Double cotab_end_latitude;

    private Double cotab_accident_insurance;

    /**
     * cotab_is_delete and is_delete are independent flags; one can be set while the other stays
     * null.
     */
    private Integer cotab_is_delete;

    private String cotab_order_start_time;

    private String cotab_order_end_time;

    private Long parent_order_id;

    private Long schedules_id;

    /**
     * user_id, driver_id and dispatcher_id are stored as given with no lookup, and each is null
     * until set.
     */
    private Long user_id;

    private String total_price;

    /**
     * pay_channel, pay_type and order_type accept any Integer, null included; this class defines
     * no set of allowed codes.
     */
    private Integer pay_channel;

    private Integer is_delete;

    private Long driver_id;

    private Integer pay_type;

    private String add_time;

    /**
     * package_id sits apart from tptab_package_name and tptab_package_price, and nothing here
     * fills those two from the id.
     */
    private Long package_id;

    private Integer order_type;

    /**
     * order_deposit is a Double while total_price is a String, so taking the deposit off the total
     * needs a parse. For example, a total of "100" less a 20.0 deposit gives 80.0.
     */
    private Double order_deposit;

    private Long dispatcher_id;

    /**
     * The accessors from here to setDtab_name belong to fields declared just below them. Java
     * resolves fields anywhere in the class body, so this order has no effect.
     */
    public String getUtab_nickname() {
        return utab_nickname;
    }

    public SchedulingListView setUtab_nickname(String utab_nickname) {
        this.utab_nickname = utab_nickname;
        return this;
    }

    public String getUtab_phone() {
        return utab_phone;
    }

    public SchedulingListView setUtab_phone(String utab_phone) {
        this.utab_phone = utab_phone;
        return this;
    }

    public String getStab_departure_date() {
        return stab_departure_date;
    }

    public SchedulingListView setStab_departure_date(String stab_departure_date) {
        this.stab_departure_date = stab_departure_date;
        return this;
    }

    public String getStab_end_time() {
        return stab_end_time;
    }

    public SchedulingListView setStab_end_time(String stab_end_time) {
        this.stab_end_time = stab_end_time;
        return this;
    }

    /**
     * The accessor names repeat the doubled prefix, so callers use getRtab_rtab_route_name, not
     * getRtab_route_name as in RouteTab.
     */
    public String getRtab_rtab_route_name() {
        return rtab_rtab_route_name;
    }

    public SchedulingListView setRtab_rtab_route_name(String rtab_rtab_route_name) {
        this.rtab_rtab_route_name = rtab_rtab_route_name;
        return this;
    }

    public Long getRoute_id() {
        return route_id;
    }

    public SchedulingListView setRoute_id(Long route_id) {
        this.route_id = route_id;
        return this;
    }

    public String getTptab_package_name() {
        return tptab_package_name;
    }

    public SchedulingListView setTptab_package_name(String tptab_package_name) {
        this.tptab_package_name = tptab_package_name;
        return this;
    }

    public String getTptab_package_price() {
        return tptab_package_price;
    }

    public SchedulingListView setTptab_package_price(String tptab_package_price) {
        this.tptab_package_price = tptab_package_price;
        return this;
    }

    public String getDtab_name() {
        return dtab_name;
    }

    public SchedulingListView setDtab_name(String dtab_name) {
        this.dtab_name = dtab_name;
        return this;
    }

    private String utab_nickname;

    private String utab_phone;

    private String stab_departure_date;

    private String stab_end_time;

    private String rtab_rtab_route_name;

    private Long route_id;

    private String tptab_package_name;

    private String tptab_package_price;

    private String dtab_name;

    public SchedulingListView setCotab_child_order_id(Long cotab_child_order_id) {
        this.cotab_child_order_id = cotab_child_order_id;
        return this;
    }

    public Long getCotab_child_order_id() {
        return this.cotab_child_order_id;
    }

    public SchedulingListView setCotab_parent_order_id(Long cotab_parent_order_id) {
        this.cotab_parent_order_id = cotab_parent_order_id;
        return this;
    }

    public Long getCotab_parent_order_id() {
        return this.cotab_parent_order_id;
    }

    public SchedulingListView setCotab_child_order_code(String cotab_child_order_code) {
        this.cotab_child_order_code = cotab_child_order_code;
        return this;
    }

    public String getCotab_child_order_code() {
        return this.cotab_child_order_code;
    }

    public SchedulingListView setCotab_ride_date(String cotab_ride_date) {
        this.cotab_ride_date = cotab_ride_date;
        return this;
    }

    public String getCotab_ride_date() {
        return this.cotab_ride_date;
    }

    public SchedulingListView setCotab_seat_number(Integer cotab_seat_number) {
        this.cotab_seat_number = cotab_seat_number;
        return this;
    }

    public Integer getCotab_seat_number() {
        return this.cotab_seat_number;
    }

    public SchedulingListView setCotab_start_addr(String cotab_start_addr) {
        this.cotab_start_addr = cotab_start_addr;
        return this;
    }

    public String getCotab_start_addr() {
        return this.cotab_start_addr;
    }

    public SchedulingListView setCotab_end_addr(String cotab_end_addr) {
        this.cotab_end_addr = cotab_end_addr;
        return this;
    }

    public String getCotab_end_addr() {
        return this.cotab_end_addr;
    }

    public SchedulingListView setCotab_ticket_price(Double cotab_ticket_price) {
        this.cotab_ticket_price = cotab_ticket_price;
        return this;
    }

    public Double getCotab_ticket_price() {
        return this.cotab_ticket_price;
    }

    public SchedulingListView setCotab_passenger_name(String cotab_passenger_name) {
        this.cotab_passenger_name = cotab_passenger_name;
        return this;
    }

    public String getCotab_passenger_name() {
        return this.cotab_passenger_name;
    }

    public SchedulingListView setCotab_passenger_tel(String cotab_passenger_tel) {
        this.cotab_passenger_tel = cotab_passenger_tel;
        return this;
    }

    public String getCotab_passenger_tel() {
        return this.cotab_passenger_tel;
    }

    public SchedulingListView setCotab_passenger_card(String cotab_passenger_card) {
        this.cotab_passenger_card = cotab_passenger_card;
        return this;
    }

    public String getCotab_passenger_card() {
        return this.cotab_passenger_card;
    }

    public SchedulingListView setCotab_child_order_status(Integer cotab_child_order_status) {
        this.cotab_child_order_status = cotab_child_order_status;
        return this;
    }

    public Integer getCotab_child_order_status() {
        return this.cotab_child_order_status;
    }

    public SchedulingListView setCotab_start_longitude(Double cotab_start_longitude) {
        this.cotab_start_longitude = cotab_start_longitude;
        return this;
    }

    public Double getCotab_start_longitude() {
        return this.cotab_start_longitude;
    }

    public SchedulingListView setCotab_start_latitude(Double cotab_start_latitude) {
        this.cotab_start_latitude = cotab_start_latitude;
        return this;
    }

    public Double getCotab_start_latitude() {
        return this.cotab_start_latitude;
    }

    public SchedulingListView setCotab_end_longitude(Double cotab_end_longitude) {
        this.cotab_end_longitude = cotab_end_longitude;
        return this;
    }

    public Double getCotab_end_longitude() {
        return this.cotab_end_longitude;
    }

    public SchedulingListView setCotab_end_latitude(Double cotab_end_latitude) {
        this.cotab_end_latitude = cotab_end_latitude;
        return this;
    }

    public Double getCotab_end_latitude() {
        return this.cotab_end_latitude;
    }

    public SchedulingListView setCotab_accident_insurance(Double cotab_accident_insurance) {
        this.cotab_accident_insurance = cotab_accident_insurance;
        return this;
    }

    public Double getCotab_accident_insurance() {
        return this.cotab_accident_insurance;
    }

    public SchedulingListView setCotab_is_delete(Integer cotab_is_delete) {
        this.cotab_is_delete = cotab_is_delete;
        return this;
    }

    public Integer getCotab_is_delete() {
        return this.cotab_is_delete;
    }

    public SchedulingListView setCotab_order_start_time(String cotab_order_start_time) {
        this.cotab_order_start_time = cotab_order_start_time;
        return this;
    }

    public String getCotab_order_start_time() {
        return this.cotab_order_start_time;
    }

    public SchedulingListView setCotab_order_end_time(String cotab_order_end_time) {
        this.cotab_order_end_time = cotab_order_end_time;
        return this;
    }

    public String getCotab_order_end_time() {
        return this.cotab_order_end_time;
    }

    public SchedulingListView setParent_order_id(Long parent_order_id) {
        this.parent_order_id = parent_order_id;
        return this;
    }

    public Long getParent_order_id() {
        return this.parent_order_id;
    }

    public SchedulingListView setSchedules_id(Long schedules_id) {
        this.schedules_id = schedules_id;
        return this;
    }

    public Long getSchedules_id() {
        return this.schedules_id;
    }

    public SchedulingListView setUser_id(Long user_id) {
        this.user_id = user_id;
        return this;
    }

    public Long getUser_id() {
        return this.user_id;
    }

    /**
     * Accepts any String, including empty or non-numeric text, so numeric use of total_price
     * depends on what callers store here.
     */
    public SchedulingListView setTotal_price(String total_price) {
        this.total_price = total_price;
        return this;
    }

    public String getTotal_price() {
        return this.total_price;
    }

    public SchedulingListView setPay_channel(Integer pay_channel) {
        this.pay_channel = pay_channel;
        return this;
    }

    public Integer getPay_channel() {
        return this.pay_channel;
    }

    public SchedulingListView setIs_delete(Integer is_delete) {
        this.is_delete = is_delete;
        return this;
    }

    public Integer getIs_delete() {
        return this.is_delete;
    }

    public SchedulingListView setDriver_id(Long driver_id) {
        this.driver_id = driver_id;
        return this;
    }

    public Long getDriver_id() {
        return this.driver_id;
    }

    public SchedulingListView setPay_type(Integer pay_type) {
        this.pay_type = pay_type;
        return this;
    }

    public Integer getPay_type() {
        return this.pay_type;
    }

    public SchedulingListView setAdd_time(String add_time) {
        this.add_time = add_time;
        return this;
    }

    public String getAdd_time() {
        return this.add_time;
    }

    public SchedulingListView setPackage_id(Long package_id) {
        this.package_id = package_id;
        return this;
    }

    public Long getPackage_id() {
        return this.package_id;
    }

    public SchedulingListView setOrder_type(Integer order_type) {
        this.order_type = order_type;
        return this;
    }

    public Integer getOrder_type() {
        return this.order_type;
    }

    public SchedulingListView setOrder_deposit(Double order_deposit) {
        this.order_deposit = order_deposit;
        return this;
    }

    public Double getOrder_deposit() {
        return this.order_deposit;
    }

    public SchedulingListView setDispatcher_id(Long dispatcher_id) {
        this.dispatcher_id = dispatcher_id;
        return this;
    }

    public Long getDispatcher_id() {
        return this.dispatcher_id;
    }
}
