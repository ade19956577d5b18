/*
 * Carries one feedback entry as a bean extending BaseEntity: its id, a module name, a contact
 * phone, message content, the submitting user's id, a time string and a deletion flag. Each setter
 * assigns its argument without checks and returns this, so setters chain, and unset fields stay
 * null.
 */
package com.sq.jz.sqtravel.bean;

public class FeedbackTab extends BaseEntity{

	
	private Long id ;

	private String module_name ;

	private String phone ;

	private String content ;

	private Long user_id ;

	/**
	 * Plain text: no parsing or format rule is applied on set or get.
	 */
	private String add_time ;

	private Integer is_delete ;


	
	public FeedbackTab setId(Long id) {
		this.id = id ;
		return this ;
	}
	
	public Long getId(){
		return this.id ;
	}
	
	
	
	public FeedbackTab setModule_name(String module_name) {
		this.module_name = module_name ;
		return this ;
	}
	
	public String getModule_name(){
		return this.module_name ;
	}
	
	
	
	public FeedbackTab setPhone(String phone) {
		this.phone = phone ;
		return this ;
	}
	
	public String getPhone(){
		return this.phone ;
	}
	
	
	
	public FeedbackTab setContent(String content) {
		this.content = content ;
		return this ;
	}
	
	public String getContent(){
		return this.content ;
	}
	
	
	
	public FeedbackTab setUser_id(Long user_id) {
		this.user_id = user_id ;
		return this ;
	}
	
	public Long getUser_id(){
		return this.user_id ;
	}
	
	
	
	public FeedbackTab setAdd_time(String add_time) {
		this.add_time = add_time ;
		return this ;
	}
	
	public String getAdd_time(){
		return this.add_time ;
	}
	
	
	
	public FeedbackTab setIs_delete(Integer is_delete) {
		this.is_delete = is_delete ;
		return this ;
	}
	
	public Integer getIs_delete(){
		return this.is_delete ;
	}
	
	
}
