/*
 * Holds one record linking a task, a driver and a car with a start time, a longitude/latitude
 * position, a status code and an arrival station id. Each field has a getter and a setter that
 * returns this, so values can be set in one chain.
 */
package com.sq.jz.sqtravel.bean;

import java.util.Date;

public class BusInformationTab extends BaseEntity {
	private Long bus_information_id;
	private Long task_id;
	private Long driver_id;
	private Long car_id;
	/**
	 * start_time is a java.util.Date. The setter keeps the caller's object, so changing that Date
	 * afterwards also changes what getStart_time returns.
	 */
	private Date start_time;
	/**
	 * Coordinates are boxed Doubles and stay null until set, so code that places the bus must
	 * check both before use.
	 */
	private Double longitude;
	private Double latitude;
	/**
	 * bus_status is a raw Integer code; this class does not define its values.
	 */
	private Integer bus_status;
	private Long arrive_station_id;
	private Integer is_delete;
	public BusInformationTab setBus_information_id(Long bus_information_id) {
		this.bus_information_id = bus_information_id;
		return this;
	}
	public Long getBus_information_id() {
		return this.bus_information_id;
	}
	public BusInformationTab setTask_id(Long task_id) {
		this.task_id = task_id;
		return this;
	}
	public Long getTask_id() {
		return this.task_id;
	}
	public BusInformationTab setDriver_id(Long driver_id) {
		this.driver_id = driver_id;
		return this;
	}
	public Long getDriver_id() {
		return this.driver_id;
	}
	public BusInformationTab setCar_id(Long car_id) {
		this.car_id = car_id;
		return this;
	}
	public Long getCar_id() {
		return this.car_id;
	}
	public BusInformationTab setStart_time(Date start_time) {
		this.start_time = start_time;
		return this;
	}
	public Date getStart_time() {
		return this.start_time;
	}
	public BusInformationTab setLongitude(Double longitude) {
		this.longitude = longitude;
		return this;
	}
	public Double getLongitude() {
		return this.longitude;
	}
	public BusInformationTab setLatitude(Double latitude) {
		this.latitude = latitude;
		return this;
	}
	public Double getLatitude() {
		return this.latitude;
	}
	public BusInformationTab setBus_status(Integer bus_status) {
		this.bus_status = bus_status;
		return this;
	}
	public Integer getBus_status() {
		return this.bus_status;
	}
	public BusInformationTab setArrive_station_id(Long arrive_station_id) {
		this.arrive_station_id = arrive_station_id;
		return this;
	}
	public Long getArrive_station_id() {
		return this.arrive_station_id;
	}
	public BusInformationTab setIs_delete(Integer is_delete) {
		this.is_delete = is_delete;
		return this;
	}
	public Integer getIs_delete() {
		return this.is_delete;
	}
}
