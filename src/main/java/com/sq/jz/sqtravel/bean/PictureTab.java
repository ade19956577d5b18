/*
 * Describes one picture tied to a station id in a bean extending BaseEntity: its own id, a URL
 * string, a description and a deletion flag. Each setter stores its argument without checks and
 * returns this, so calls chain.
 */
package com.sq.jz.sqtravel.bean;

public class PictureTab  extends BaseEntity{

	
	private Long picture_id ;

	/**
	 * Only the id is kept; no station object is loaded or checked, so an id with no matching
	 * station is accepted.
	 */
	private Long station_id ;

	private String picture_url ;

	private String picture_describe ;

	private Integer is_delete ;


	
	public PictureTab setPicture_id(Long picture_id) {
		this.picture_id = picture_id ;
		return this ;
	}
	
	public Long getPicture_id(){
		return this.picture_id ;
	}
	
	
	
	public PictureTab setStation_id(Long station_id) {
		this.station_id = station_id ;
		return this ;
	}
	
	public Long getStation_id(){
		return this.station_id ;
	}
	
	
	
	public PictureTab setPicture_url(String picture_url) {
		this.picture_url = picture_url ;
		return this ;
	}
	
	public String getPicture_url(){
		return this.picture_url ;
	}
	
	
	
	public PictureTab setPicture_describe(String picture_describe) {
		this.picture_describe = picture_describe ;
		return this ;
	}
	
	public String getPicture_describe(){
		return this.picture_describe ;
	}
	
	
	
	public PictureTab setIs_delete(Integer is_delete) {
		this.is_delete = is_delete ;
		return this ;
	}
	
	public Integer getIs_delete(){
		return this.is_delete ;
	}
	
	
}
