/*
 * Links one role id to one author id, with its own row id, in a bean extending BaseEntity. Each
 * setter assigns its value and returns this, so a link can be built as new
 * RoleAuthorTab().setRole_id(2L).setAuthor_id(5L).
 */
package com.sq.jz.sqtravel.bean;

public class RoleAuthorTab extends BaseEntity{

	
	private Long role_author_id ;

	private Long role_id ;

	private Long author_id ;


	
	public RoleAuthorTab setRole_author_id(Long role_author_id) {
		this.role_author_id = role_author_id ;
		return this ;
	}
	
	public Long getRole_author_id(){
		return this.role_author_id ;
	}
	
	
	
	public RoleAuthorTab setRole_id(Long role_id) {
		this.role_id = role_id ;
		return this ;
	}
	
	public Long getRole_id(){
		return this.role_id ;
	}
	
	
	
	public RoleAuthorTab setAuthor_id(Long author_id) {
		this.author_id = author_id ;
		return this ;
	}
	
	public Long getAuthor_id(){
		return this.author_id ;
	}
	
	
}
