/*
 * Records one logged operation in a bean extending BaseEntity: log id, acting user's id, the part
 * operated on, a content text, an SQL text, a time string and a deletion flag. Every setter stores
 * its value as given and returns this, so calls chain, as in new
 * LogTab().setUser_id(3L).setOption_part(p).
 */
package com.sq.jz.sqtravel.bean;

public class LogTab extends BaseEntity{

	
	private Long log_id ;

	private Long user_id ;

	private String option_part ;

	private String operation_content ;

	/**
	 * Stored as a plain String; nothing here builds, runs or checks the text it holds.
	 */
	private String operation_sql ;

	private String add_time ;

	private Integer is_delete ;


	
	public LogTab setLog_id(Long log_id) {
		this.log_id = log_id ;
		return this ;
	}
	
	public Long getLog_id(){
		return this.log_id ;
	}
	
	
	
	public LogTab setUser_id(Long user_id) {
		this.user_id = user_id ;
		return this ;
	}
	
	public Long getUser_id(){
		return this.user_id ;
	}
	
	
	
	public LogTab setOption_part(String option_part) {
		this.option_part = option_part ;
		return this ;
	}
	
	public String getOption_part(){
		return this.option_part ;
	}
	
	
	
	public LogTab setOperation_content(String operation_content) {
		this.operation_content = operation_content ;
		return this ;
	}
	
	public String getOperation_content(){
		return this.operation_content ;
	}
	
	
	
	public LogTab setOperation_sql(String operation_sql) {
		this.operation_sql = operation_sql ;
		return this ;
	}
	
	public String getOperation_sql(){
		return this.operation_sql ;
	}
	
	
	
	public LogTab setAdd_time(String add_time) {
		this.add_time = add_time ;
		return this ;
	}
	
	public String getAdd_time(){
		return this.add_time ;
	}
	
	
	
	public LogTab setIs_delete(Integer is_delete) {
		this.is_delete = is_delete ;
		return this ;
	}
	
	public Integer getIs_delete(){
		return this.is_delete ;
	}
	
	
}
