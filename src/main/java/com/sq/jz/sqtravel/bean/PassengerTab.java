/*
 * Holds one passenger record for a user in a bean extending BaseEntity: ids, name, phone, card
 * number, deletion flag, time string and a ticket type, plus a selection flag. The record fields
 * use setters that return this for chaining, while setIsselect and setTicketsType return void.
 */
package com.sq.jz.sqtravel.bean;

public class PassengerTab extends BaseEntity{

	
	private Long passenger_id ;

	private Long user_id ;

	private String passenger_name ;

	private String passenger_tel ;

	private String passenger_card ;

	private Integer is_delete ;

	private String add_time ;
	/**
	 * Boxed Integer, so an unset ticket type is null, and any code value is accepted.
	 */
	private  Integer ticketsType;//票类型
	/**
	 * A primitive boolean, so it is never null; it starts false on every new instance and changes
	 * only through setIsselect.
	 */
	private  boolean isselect=false;

	/**
	 * Named isselect() rather than following the get prefix used by the other accessors.
	 */
	public boolean isselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}

	public PassengerTab setPassenger_id(Long passenger_id) {
		this.passenger_id = passenger_id ;
		return this ;
	}
	
	public Long getPassenger_id(){
		return this.passenger_id ;
	}
	
	
	
	public PassengerTab setUser_id(Long user_id) {
		this.user_id = user_id ;
		return this ;
	}
	
	public Long getUser_id(){
		return this.user_id ;
	}
	
	
	
	public PassengerTab setPassenger_name(String passenger_name) {
		this.passenger_name = passenger_name ;
		return this ;
	}
	
	public String getPassenger_name(){
		return this.passenger_name ;
	}
	
	
	
	public PassengerTab setPassenger_tel(String passenger_tel) {
		this.passenger_tel = passenger_tel ;
		return this ;
	}
	
	public String getPassenger_tel(){
		return this.passenger_tel ;
	}
	
	
	
	public PassengerTab setPassenger_card(String passenger_card) {
		this.passenger_card = passenger_card ;
		return this ;
	}
	
	public String getPassenger_card(){
		return this.passenger_card ;
	}
	
	
	
	public PassengerTab setIs_delete(Integer is_delete) {
		this.is_delete = is_delete ;
		return this ;
	}
	
	public Integer getIs_delete(){
		return this.is_delete ;
	}
	
	
	
	public PassengerTab setAdd_time(String add_time) {
		this.add_time = add_time ;
		return this ;
	}
	
	public String getAdd_time(){
		return this.add_time ;
	}

	public Integer getTicketsType() {
		return ticketsType;
	}

	public void setTicketsType(Integer ticketsType) {
		this.ticketsType = ticketsType;
	}
}
