/*
 * Holds one driver's record as a mutable bean that extends BaseEntity. It keeps ids linking the
 * driver to a company, personal and contact details, license text and image fields, status and
 * deletion flags, a password and a token. Every setter stores its argument unchanged and returns
 * the same instance, so calls chain: new DriverTab().setDriver_id(7L).setName(n) returns that one
 * object with both fields set. No field is checked or derived, and each field stays null until its
 * setter runs.
 */
package com.sq.jz.sqtravel.bean;

public class DriverTab extends BaseEntity{
	
	/**
	 * Boxed Long, so a driver not yet given an id reads back as null rather than 0; unboxing it
	 * into a long at that point throws NullPointerException.
	 */
	private Long driver_id ;

	private Long company_id ;

	private String name ;

	private String gender ;

	private String head_url ;

	private String address ;

	private String driverslicense ;

	private String driverslicense_pros ;

	private String driverslicense_cons ;

	private String phone ;

	/**
	 * Kept as a String, so no date format is enforced here; whatever text is set is returned as
	 * is.
	 */
	private String add_time;

	/**
	 * The Integer status and delete flags hold whatever codes callers assign; nothing here limits
	 * their range, and an unset flag is null rather than 0.
	 */
	private Integer driver_status ;

	private Integer is_delete ;

	private String password ;

	private String driver_token;


	
	public DriverTab setDriver_id(Long driver_id) {
		this.driver_id = driver_id ;
		return this ;
	}
	
	public Long getDriver_id(){
		return this.driver_id ;
	}
	
	
	
	public DriverTab setCompany_id(Long company_id) {
		this.company_id = company_id ;
		return this ;
	}
	
	public Long getCompany_id(){
		return this.company_id ;
	}
	
	
	
	public DriverTab setName(String name) {
		this.name = name ;
		return this ;
	}
	
	public String getName(){
		return this.name ;
	}
	
	
	
	public DriverTab setGender(String gender) {
		this.gender = gender ;
		return this ;
	}
	
	public String getGender(){
		return this.gender ;
	}
	
	
	
	public DriverTab setHead_url(String head_url) {
		this.head_url = head_url ;
		return this ;
	}
	
	public String getHead_url(){
		return this.head_url ;
	}
	
	
	
	public DriverTab setAddress(String address) {
		this.address = address ;
		return this ;
	}
	
	public String getAddress(){
		return this.address ;
	}
	
	
	
	public DriverTab setDriverslicense(String driverslicense) {
		this.driverslicense = driverslicense ;
		return this ;
	}
	
	public String getDriverslicense(){
		return this.driverslicense ;
	}
	
	
	
	public DriverTab setDriverslicense_pros(String driverslicense_pros) {
		this.driverslicense_pros = driverslicense_pros ;
		return this ;
	}
	
	public String getDriverslicense_pros(){
		return this.driverslicense_pros ;
	}
	
	
	
	public DriverTab setDriverslicense_cons(String driverslicense_cons) {
		this.driverslicense_cons = driverslicense_cons ;
		return this ;
	}
	
	public String getDriverslicense_cons(){
		return this.driverslicense_cons ;
	}
	
	
	
	public DriverTab setPhone(String phone) {
		this.phone = phone ;
		return this ;
	}
	
	public String getPhone(){
		return this.phone ;
	}
	
	
	
	public DriverTab setAdd_time(String add_time) {
		this.add_time = add_time ;
		return this ;
	}
	
	public String getAdd_time(){
		return this.add_time ;
	}
	
	
	
	public DriverTab setDriver_status(Integer driver_status) {
		this.driver_status = driver_status ;
		return this ;
	}
	
	public Integer getDriver_status(){
		return this.driver_status ;
	}
	
	
	
	public DriverTab setIs_delete(Integer is_delete) {
		this.is_delete = is_delete ;
		return this ;
	}
	
	public Integer getIs_delete(){
		return this.is_delete ;
	}
	
	
	
	public DriverTab setPassword(String password) {
		this.password = password ;
		return this ;
	}
	
	public String getPassword(){
		return this.password ;
	}

	public DriverTab setDriver_token(String driver_token) {
		this.driver_token = driver_token ;
		return this ;
	}
	
	public String getDriver_token(){
		return this.driver_token ;
	}
	
	
}
