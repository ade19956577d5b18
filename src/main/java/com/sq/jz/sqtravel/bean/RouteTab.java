/*
 * Holds one route's data in a mutable bean that extends BaseEntity. It carries the route's
 * identity and end stations, and beside them task, seat, price and timing values plus a list of
 * StationTab objects. Each field is private and is read or written only through its own getter and
 * setter, so callers fill it field by field. Nothing here computes, checks or links one value to
 * another. The setters for route_id through is_delete return this and can be chained; the rest
 * return void.
 */
package com.sq.jz.sqtravel.bean;

import java.util.List;

public class RouteTab extends BaseEntity {
  /**
   * The setters from route_id down to is_delete return this, so new
   * RouteTab().setRoute_id(1L).setRoute_name(name) is valid. A chain may end with a void setter
   * such as setStart_station(...), but nothing can follow it.
   */
  private Long route_id;


  private String route_name;


  private Long company_id;


  private String route_start_station;


  private String route_end_station;


  private Integer route_type;


  /**
   * Kept as one String and never parsed here; station_array and stationTabs are separate fields,
   * and no code in this class keeps the three consistent.
   */
  private String route_relation_stations;


  private Integer is_delete;

  private String start_station;// 开始车站

  private String end_station;//结束车站

  /**
   * This value, add_time, task_start_time and task_end_time are plain Strings with no format
   * check, so comparing or ordering them depends on the text format the caller supplies.
   */
  private String departure_time;//出发时间

  private Long task_id;//任务id

  private Long parent_order_id;// 订单ID

  /**
   * The seat number strings and their counts are set independently. setDisable_seat_numbers leaves
   * disable_seat_count untouched, and the same holds for buied_seat_numbers and buied_seat_count,
   * so whoever changes one has to update its partner for them to agree.
   */
  private String disable_seat_numbers;//座位状态

  private Integer disable_seat_count;//座位状态计数

  private String buied_seat_numbers;//卖出的座位

  private String rtab_route_name;

  /**
   * Like every wrapper-typed field here, this is null until set, and unboxing it to a double
   * before then throws NullPointerException.
   */
  private Double minprice;// 最低票价

  private Long station_id;//  站点id

  private String add_time;//  排班创建时间

  private String station_array;// 站点id数组

  private String task_start_time;// 任务的起始时间

  private String task_end_time;// 任务的结束时间

  /**
   * No check ties buied_seat_count to total_seat, so a count above the capacity is stored as
   * given.
   */
  private Integer buied_seat_count;//车辆已售座位数量

  private Integer total_seat;// 车辆当前容量

  private Integer task_type;// 任务类别

  /**
   * car_id and schedules_id are Integer while the other ids are Long, so copying a Long id into
   * them needs a narrowing cast that wraps for values above 2147483647.
   */
  private Integer car_id;//车辆id

  private Integer schedules_id;//当前票价表id

  private Double cumulative_distance;//路线里程

  private Double schedules_price;// 车票价格

  private String station_imges;//图片路径
  private String start_city;//开始城市
  private String end_city;//结束城市

  /**
   * Returns the stored list itself rather than a copy, so edits through the returned list show up
   * in this bean; it is null until setStationTabs is called.
   */
  public List<StationTab> getStationTabs() {
    return stationTabs;
  }

  /**
   * Keeps the caller's list by reference, so later changes the caller makes to that list are seen
   * here as well.
   */
  public void setStationTabs(List<StationTab> stationTabs) {
    this.stationTabs = stationTabs;
  }

  private List<StationTab> stationTabs;//途经车站信息集合

  public String getStation_array() {
    return station_array;
  }

  public void setStation_array(String station_array) {
    this.station_array = station_array;
  }

  public String getTask_start_time() {
    return task_start_time;
  }

  public void setTask_start_time(String task_start_time) {
    this.task_start_time = task_start_time;
  }

  public String getTask_end_time() {
    return task_end_time;
  }

  public void setTask_end_time(String task_end_time) {
    this.task_end_time = task_end_time;
  }

  public String getAdd_time() {
    return add_time;
  }

  public void setAdd_time(String add_time) {
    this.add_time = add_time;
  }

  public Integer getBuied_seat_count() {
    return buied_seat_count;
  }

  public void setBuied_seat_count(Integer buied_seat_count) {
    this.buied_seat_count = buied_seat_count;
  }

  public Integer getTotal_seat() {
    return total_seat;
  }

  public void setTotal_seat(Integer total_seat) {
    this.total_seat = total_seat;
  }

  public Integer getTask_type() {
    return task_type;
  }

  public void setTask_type(Integer task_type) {
    this.task_type = task_type;
  }

  public Integer getCar_id() {
    return car_id;
  }

  public void setCar_id(Integer car_id) {
    this.car_id = car_id;
  }

  public Integer getSchedules_id() {
    return schedules_id;
  }

  public void setSchedules_id(Integer schedules_id) {
    this.schedules_id = schedules_id;
  }

  public Double getCumulative_distance() {
    return cumulative_distance;
  }

  public void setCumulative_distance(Double cumulative_distance) {
    this.cumulative_distance = cumulative_distance;
  }

  public Double getSchedules_price() {
    return schedules_price;
  }

  public void setSchedules_price(Double schedules_price) {
    this.schedules_price = schedules_price;
  }

  public RouteTab setRoute_id(Long route_id) {
    this.route_id = route_id;
    return this;
  }

  public Long getRoute_id() {
    return this.route_id;
  }

  public RouteTab setRoute_name(String route_name) {
    this.route_name = route_name;
    return this;
  }

  public String getRoute_name() {
    return this.route_name;
  }

  public RouteTab setCompany_id(Long company_id) {
    this.company_id = company_id;
    return this;
  }

  public Long getCompany_id() {
    return this.company_id;
  }

  public RouteTab setRoute_start_station(String route_start_station) {
    this.route_start_station = route_start_station;
    return this;
  }

  public String getRoute_start_station() {
    return this.route_start_station;
  }

  public RouteTab setRoute_end_station(String route_end_station) {
    this.route_end_station = route_end_station;
    return this;
  }

  public String getRoute_end_station() {
    return this.route_end_station;
  }

  public RouteTab setRoute_type(Integer route_type) {
    this.route_type = route_type;
    return this;
  }

  public Integer getRoute_type() {
    return this.route_type;
  }

  public RouteTab setRoute_relation_stations(String route_relation_stations) {
    this.route_relation_stations = route_relation_stations;
    return this;
  }

  public String getRoute_relation_stations() {
    return this.route_relation_stations;
  }

  public RouteTab setIs_delete(Integer is_delete) {
    this.is_delete = is_delete;
    return this;
  }

  public Integer getIs_delete() {
    return this.is_delete;
  }

  public String getStart_station() {
    return start_station;
  }

  public void setStart_station(String start_station) {
    this.start_station = start_station;
  }

  public String getEnd_station() {
    return end_station;
  }

  public void setEnd_station(String end_station) {
    this.end_station = end_station;
  }

  public String getDeparture_time() {
    return departure_time;
  }

  public void setDeparture_time(String departure_time) {
    this.departure_time = departure_time;
  }

  public Long getTask_id() {
    return task_id;
  }

  public void setTask_id(Long task_id) {
    this.task_id = task_id;
  }

  public Long getParent_order_id() {
    return parent_order_id;
  }

  public void setParent_order_id(Long parent_order_id) {
    this.parent_order_id = parent_order_id;
  }

  public String getDisable_seat_numbers() {
    return disable_seat_numbers;
  }

  public void setDisable_seat_numbers(String disable_seat_numbers) {
    this.disable_seat_numbers = disable_seat_numbers;
  }

  public Integer getDisable_seat_count() {
    return disable_seat_count;
  }

  public void setDisable_seat_count(Integer disable_seat_count) {
    this.disable_seat_count = disable_seat_count;
  }

  public String getBuied_seat_numbers() {
    return buied_seat_numbers;
  }

  public void setBuied_seat_numbers(String buied_seat_numbers) {
    this.buied_seat_numbers = buied_seat_numbers;
  }

  public String getRtab_route_name() {
    return rtab_route_name;
  }

  public void setRtab_route_name(String rtab_route_name) {
    this.rtab_route_name = rtab_route_name;
  }

  public Double getMinprice() {
    return minprice;
  }

  public void setMinprice(Double minprice) {
    this.minprice = minprice;
  }

  public Long getStation_id() {
    return station_id;
  }

  public void setStation_id(Long station_id) {
    this.station_id = station_id;
  }

  public String getStation_imges() {
    return station_imges;
  }

  public void setStation_imges(String station_imges) {
    this.station_imges = station_imges;
  }

  public String getStart_city() {
    return start_city;
  }

  public void setStart_city(String start_city) {
    this.start_city = start_city;
  }

  public String getEnd_city() {
    return end_city;
  }

  public void setEnd_city(String end_city) {
    this.end_city = end_city;
  }
}
