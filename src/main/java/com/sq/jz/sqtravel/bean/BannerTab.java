/*
 * Holds one banner entry: id, image url, top flag, deletion flag, type and action url, each with a
 * getter and a setter.
 */
package com.sq.jz.sqtravel.bean;

public class BannerTab extends BaseEntity {
	private Long banner_id;
	private String banner_url;
	/**
	 * is_top, is_delete and banner_type are boxed Integers and stay null until set.
	 */
	private Integer is_top;
	private Integer is_delete;
	private Integer banner_type;
	private String action_url;
	public BannerTab setBanner_id(Long banner_id) {
		this.banner_id = banner_id;
		return this;
	}
	public Long getBanner_id() {
		return this.banner_id;
	}
	public BannerTab setBanner_url(String banner_url) {
		this.banner_url = banner_url;
		return this;
	}
	public String getBanner_url() {
		return this.banner_url;
	}
	public BannerTab setIs_top(Integer is_top) {
		this.is_top = is_top;
		return this;
	}
	public Integer getIs_top() {
		return this.is_top;
	}
	public BannerTab setIs_delete(Integer is_delete) {
		this.is_delete = is_delete;
		return this;
	}
	public Integer getIs_delete() {
		return this.is_delete;
	}
	public BannerTab setBanner_type(Integer banner_type) {
		this.banner_type = banner_type;
		return this;
	}
	public Integer getBanner_type() {
		return this.banner_type;
	}

	public String getAction_url() {
		return action_url;
	}

	/**
	 * Unlike the other setters in this class, this one returns void, so it cannot sit inside a
	 * setter chain and must be called as a separate statement.
	 */
	public void setAction_url(String action_url) {
		this.action_url = action_url;
	}
}
