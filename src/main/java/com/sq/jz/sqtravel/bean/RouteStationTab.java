/*
 * Places one station on one route, with its own id, a deletion flag and a sequence number, in a
 * bean extending BaseEntity. Each setter assigns its argument and returns this for chaining.
 */
package com.sq.jz.sqtravel.bean;

public class RouteStationTab extends BaseEntity{

	
	private Long route_station_id ;

	private Long route_id ;

	private Long station_id ;

	private Integer is_delete ;

	/**
	 * Boxed Integer stored as given: nothing here checks that numbers along a route are unique or
	 * contiguous, so duplicates or gaps are kept.
	 */
	private Integer station_sequence ;



	
	public RouteStationTab setRoute_station_id(Long route_station_id) {
		this.route_station_id = route_station_id ;
		return this ;
	}
	
	public Long getRoute_station_id(){
		return this.route_station_id ;
	}
	
	
	
	public RouteStationTab setRoute_id(Long route_id) {
		this.route_id = route_id ;
		return this ;
	}
	
	public Long getRoute_id(){
		return this.route_id ;
	}
	
	
	
	public RouteStationTab setStation_id(Long station_id) {
		this.station_id = station_id ;
		return this ;
	}
	
	public Long getStation_id(){
		return this.station_id ;
	}
	
	
	
	public RouteStationTab setIs_delete(Integer is_delete) {
		this.is_delete = is_delete ;
		return this ;
	}
	
	public Integer getIs_delete(){
		return this.is_delete ;
	}
	
	

	public RouteStationTab setStation_sequence(Integer station_sequence) {
		this.station_sequence = station_sequence ;
		return this ;
	}

	public Integer getStation_sequence(){
		return this.station_sequence ;
	}

	
}
