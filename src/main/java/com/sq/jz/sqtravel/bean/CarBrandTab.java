/*
 * Holds one car-brand record: a boxed id, a name and a 0/1 deletion code, each with a getter and a
 * setter that returns this for chaining.
 */
package com.sq.jz.sqtravel.bean;

public class CarBrandTab extends BaseEntity {

    /**
     * 汽车品牌Id
     */
    private Long brand_id;

    /**
     * 汽车品牌
     */
    private String brand_name;

    /**
     * 数据是否删除 0:否 1：是
     */
    private Integer is_delete;

    public CarBrandTab setBrand_id(Long brand_id) {
        this.brand_id = brand_id;
        return this;
    }

    public Long getBrand_id() {
        return this.brand_id;
    }

    public CarBrandTab setBrand_name(String brand_name) {
        this.brand_name = brand_name;
        return this;
    }

    public String getBrand_name() {
        return this.brand_name;
    }

    /**
     * Any Integer is accepted, so only callers keep the 0/1 rule from the field comment.
     */
    public CarBrandTab setIs_delete(Integer is_delete) {
        this.is_delete = is_delete;
        return this;
    }

    public Integer getIs_delete() {
        return this.is_delete;
    }
}
