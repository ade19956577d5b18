/*
 * Holds one vehicle record: ids of the related driver, brand, car type and company, descriptive
 * strings, and integer status and use-type codes. Each field is boxed or a String and starts as
 * null. Each setter stores its argument unchanged and returns this, so a record can be built in
 * one chain. Nothing here checks that the linked ids exist or that the codes fall in their
 * commented ranges.
 */
package com.sq.jz.sqtravel.bean;

public class CarTab extends BaseEntity {

    /**
     * 车辆Id
     */
    private Long car_id;

    /**
     * 默认绑定司机ID
     */
    private Long default_driver_id;

    /**
     * 品牌ID
     */
    private Long brand_id;

    /**
     * 车型Id
     */
    private Long car_type_id;

    /**
     * 公司Id
     */
    private Long company_id;

    /**
     * 车牌
     */
    private String car_code;

    /**
     * 车辆图片
     */
    private String car_pic;

    /**
     * 车辆颜色
     */
    private String car_color;

    /**
     * 车辆状态：0：正常运营 1：维修中 2：出差中 3：闲置中
     */
    private Integer car_status;

    /**
     * 0：快租，1：专车, 2: 专车|快租 3:接送站
     */
    private Integer car_use_type;

    /**
     * 车辆备注
     */
    private String car_remarks;

    /**
     * 是否删除 0：否 1：是
     */
    private Integer is_delete;

    /**
     * 添加时间
     */
    private String add_time;

    /**
     * 接车注意事项
     */
    private String car_attention;

    /**
     * 车辆须知
     */
    private String car_notice;

    public CarTab setCar_id(Long car_id) {
        this.car_id = car_id;
        return this;
    }

    public Long getCar_id() {
        return this.car_id;
    }

    /**
     * The driver id is stored without checking that such a driver exists; null leaves the car with
     * no default driver recorded.
     */
    public CarTab setDefault_driver_id(Long default_driver_id) {
        this.default_driver_id = default_driver_id;
        return this;
    }

    public Long getDefault_driver_id() {
        return this.default_driver_id;
    }

    public CarTab setBrand_id(Long brand_id) {
        this.brand_id = brand_id;
        return this;
    }

    public Long getBrand_id() {
        return this.brand_id;
    }

    public CarTab setCar_type_id(Long car_type_id) {
        this.car_type_id = car_type_id;
        return this;
    }

    public Long getCar_type_id() {
        return this.car_type_id;
    }

    public CarTab setCompany_id(Long company_id) {
        this.company_id = company_id;
        return this;
    }

    public Long getCompany_id() {
        return this.company_id;
    }

    /**
     * The plate string is not trimmed or normalised, so two spellings of one plate are stored as
     * different values.
     */
    public CarTab setCar_code(String car_code) {
        this.car_code = car_code;
        return this;
    }

    public String getCar_code() {
        return this.car_code;
    }

    public CarTab setCar_pic(String car_pic) {
        this.car_pic = car_pic;
        return this;
    }

    public String getCar_pic() {
        return this.car_pic;
    }

    public CarTab setCar_color(String car_color) {
        this.car_color = car_color;
        return this;
    }

    public String getCar_color() {
        return this.car_color;
    }

    /**
     * Accepts any Integer, so the commented 0–3 statuses are not enforced; a value such as 7, or
     * null, is stored and returned as is.
     */
    public CarTab setCar_status(Integer car_status) {
        this.car_status = car_status;
        return this;
    }

    public Integer getCar_status() {
        return this.car_status;
    }

    public CarTab setCar_remarks(String car_remarks) {
        this.car_remarks = car_remarks;
        return this;
    }

    public String getCar_remarks() {
        return this.car_remarks;
    }

    public CarTab setIs_delete(Integer is_delete) {
        this.is_delete = is_delete;
        return this;
    }

    public Integer getIs_delete() {
        return this.is_delete;
    }

    /**
     * add_time is kept as a String with no parsing or format check, so its format is whatever the
     * caller supplies.
     */
    public CarTab setAdd_time(String add_time) {
        this.add_time = add_time;
        return this;
    }

    public String getAdd_time() {
        return this.add_time;
    }

    /**
     * As with the status setter, the use-type codes 0–3 in the field comment are only a
     * convention, and any Integer is kept.
     */
    public CarTab setCar_use_type(Integer car_use_type) {
        this.car_use_type = car_use_type;
        return this;
    }

    public Integer getCar_use_type() {
        return this.car_use_type;
    }

    public CarTab setCar_attention(String car_attention) {
        this.car_attention = car_attention;
        return this;
    }

    public String getCar_attention() {
        return this.car_attention;
    }

    public CarTab setCar_notice(String car_notice) {
        this.car_notice = car_notice;
        return this;
    }

    public String getCar_notice() {
        return this.car_notice;
    }
}
