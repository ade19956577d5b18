/*
 * Holds one company record: id, name, address, phone, manager name, add time and a deletion code.
 * Each field is boxed or a String and starts as null. Each setter stores its argument unchanged
 * and returns this, so one expression can fill several fields.
 */
package com.sq.jz.sqtravel.bean;

public class CompanyTab extends BaseEntity {

    /**
     * 公司ID
     */
    private Long company_id;

    /**
     * 公司名称
     */
    private String company_name;

    /**
     * 公司地址
     */
    private String company_address;

    /**
     * 公司电话
     */
    private String company_phone;

    /**
     * 公司的经理
     */
    private String company_manager_name;

    /**
     * 添加时间
     */
    private String add_time;

    /**
     * 是否删除 0：否 1：是
     */
    private Integer is_delete;

    public CompanyTab setCompany_id(Long company_id) {
        this.company_id = company_id;
        return this;
    }

    public Long getCompany_id() {
        return this.company_id;
    }

    public CompanyTab setCompany_name(String company_name) {
        this.company_name = company_name;
        return this;
    }

    public String getCompany_name() {
        return this.company_name;
    }

    public CompanyTab setCompany_address(String company_address) {
        this.company_address = company_address;
        return this;
    }

    public String getCompany_address() {
        return this.company_address;
    }

    /**
     * The phone is a String, so leading zeros and separators are kept exactly as supplied, and no
     * format is checked.
     */
    public CompanyTab setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
        return this;
    }

    public String getCompany_phone() {
        return this.company_phone;
    }

    public CompanyTab setCompany_manager_name(String company_manager_name) {
        this.company_manager_name = company_manager_name;
        return this;
    }

    public String getCompany_manager_name() {
        return this.company_manager_name;
    }

    /**
     * add_time is free text; nothing here parses it or sets it automatically when the record is
     * created.
     */
    public CompanyTab setAdd_time(String add_time) {
        this.add_time = add_time;
        return this;
    }

    public String getAdd_time() {
        return this.add_time;
    }

    /**
     * Any Integer is stored; only the code that calls this keeps the 0/1 meaning from the field
     * comment.
     */
    public CompanyTab setIs_delete(Integer is_delete) {
        this.is_delete = is_delete;
        return this;
    }

    public Integer getIs_delete() {
        return this.is_delete;
    }
}
