/*
 * Pairs a start station with an end station, each as a name and a numeric id, in a bean extending
 * BaseEntity. It can be built empty and filled with void setters, or filled at once by the
 * four-argument constructor.
 */
package com.sq.jz.sqtravel.bean;

public class HistoryAddTab extends BaseEntity {
	private  String str_station_name;//出发地点
	/**
	 * The primitive long ids default to 0 with the no-argument constructor, and passing a null
	 * Long into the constructor or setters throws NullPointerException on unboxing.
	 */
	private  long str_station_id;//出发地点
	private  String end_station_name;//目的地点
	private  long end_station_id;//目的地点

	public HistoryAddTab(){

	}
	public HistoryAddTab(String str_station_name,
						 long str_station_id,
						 String end_station_name,
						 long end_station_id){
		this.str_station_name=str_station_name;
		this.str_station_id=str_station_id;
		this.end_station_name=end_station_name;
		this.end_station_id=end_station_id;
	}

	public String getStr_station_name() {
		return str_station_name;
	}

	public void setStr_station_name(String str_station_name) {
		this.str_station_name = str_station_name;
	}

	public long getStr_station_id() {
		return str_station_id;
	}

	public void setStr_station_id(long str_station_id) {
		this.str_station_id = str_station_id;
	}

	public String getEnd_station_name() {
		return end_station_name;
	}

	public void setEnd_station_name(String end_station_name) {
		this.end_station_name = end_station_name;
	}

	public long getEnd_station_id() {
		return end_station_id;
	}

	public void setEnd_station_id(long end_station_id) {
		this.end_station_id = end_station_id;
	}
}
