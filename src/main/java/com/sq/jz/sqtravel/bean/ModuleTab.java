/*
 * Describes one module entry in a bean extending BaseEntity: id, name, a ul id string, an icon
 * string, a sort value and a deletion flag. Each setter assigns its parameter and returns this for
 * chaining.
 */
package com.sq.jz.sqtravel.bean;

public class ModuleTab extends BaseEntity{
	private Long  module_id;
	private String module_name;
	private String module_ul_id;
	private String module_ico;
	/**
	 * Only stored and returned here; nothing in this class sorts by it, and an unset value reads
	 * as null.
	 */
	private Long module_sort;

	private Integer is_delete;
	public ModuleTab setModule_id(Long id){
		this.module_id=id;
		return this;
	}
	public Long getModule_id(){return this.module_id;}

	public ModuleTab setModule_name(String name){
		this.module_name=name;
		return this;
	}
	public String getModule_name(){return this.module_name;}

	public ModuleTab setModule_ul_id(String ul_id){
		this.module_ul_id=ul_id;
		return this;
	}
	public String getModule_ul_id(){return this.module_ul_id;}

	public ModuleTab setModule_ico(String ico){
		this.module_ico=ico;
		return this;
	}
	public String getModule_ico(){return this.module_ico;}

	public ModuleTab setModule_sort(Long sort){
		this.module_sort=sort;
		return this;
	}
	public Long getModule_sort(){return this.module_sort;}

	public ModuleTab setIs_delete(Integer is_delete){
		this.is_delete=is_delete;
		return this;
	}
	public Integer getIs_delete(){return this.is_delete;}
	
}
