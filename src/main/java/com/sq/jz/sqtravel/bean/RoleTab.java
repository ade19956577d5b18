/*
 * Holds one role's id, name and deletion flag in a bean extending BaseEntity. Every setter stores
 * its argument unchanged and returns this, so calls chain, and unset fields read as null.
 */
package com.sq.jz.sqtravel.bean;

public class RoleTab extends BaseEntity{

	
	private Long role_id ;

	private String role_name ;

	private Integer is_delete ;


	
	public RoleTab setRole_id(Long role_id) {
		this.role_id = role_id ;
		return this ;
	}
	
	public Long getRole_id(){
		return this.role_id ;
	}
	
	
	
	public RoleTab setRole_name(String role_name) {
		this.role_name = role_name ;
		return this ;
	}
	
	public String getRole_name(){
		return this.role_name ;
	}
	
	
	
	public RoleTab setIs_delete(Integer is_delete) {
		this.is_delete = is_delete ;
		return this ;
	}
	
	public Integer getIs_delete(){
		return this.is_delete ;
	}
	
	
}
