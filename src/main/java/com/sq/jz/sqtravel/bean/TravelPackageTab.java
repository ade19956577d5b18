/*
 * Carries one package offered on a route: its name, description, overall price, a set of cost
 * parts, and outbound and return dates. Setters return this object for chaining and getters return
 * fields unchanged, so the class does no arithmetic or validation of its own.
 */
package com.sq.jz.sqtravel.bean;

/**
 * 旅游包
 */


public class TravelPackageTab extends BaseEntity {
    private Long package_id;
    private Long route_id;//线路表id
    private String package_name;//套餐名称
    private String package_disc;//套餐描述
    /**
     * Stored on its own; no code here sums the admission, car ticket, insurance, guide, hotel,
     * meals and other amounts into it, so changing one part leaves this value as it was.
     */
    private Double package_price;//套餐价格
    /**
     * An Integer marker copied in and out without interpretation; boxed, so it reads null until
     * set.
     */
    private Integer is_delete;
    /**
     * Every price field is a boxed Double, so unboxing a getter result into a double throws
     * NullPointerException when that field was never set. Example: double p = getHotel_price(); on
     * a fresh object fails.
     */
    private Double children_price;
    private Double admission_ticket_price;
    private Double car_ticket_price;
    private Double accident_insurance;
    private Double guide_service_price;
    private Double hotel_price;
    private Double meals_price;
    private Double other_price;
    /**
     * Dates are kept as plain strings in whatever form the caller supplies; nothing checks their
     * format or that the back date follows the go date.
     */
    private String go_date;
    private String back_date;

    public TravelPackageTab setPackage_id(Long package_id) {
        this.package_id = package_id;
        return this;
    }

    public Long getPackage_id() {
        return package_id;
    }

    public TravelPackageTab setRoute_id(Long route_id) {
        this.route_id = route_id;
        return this;
    }

    public Long getRoute_id() {
        return route_id;
    }

    public TravelPackageTab setPackage_name(String package_name) {
        this.package_name = package_name;
        return this;
    }

    public String getPackage_name() {
        return package_name;
    }

    public TravelPackageTab setPackage_disc(String package_disc) {
        this.package_disc = package_disc;
        return this;
    }

    public String getPackage_disc() {
        return package_disc;
    }

    public TravelPackageTab setPackage_price(Double package_price) {
        this.package_price = package_price;
        return this;
    }

    public Double getPackage_price() {
        return package_price;
    }

    public TravelPackageTab setIs_delete(Integer is_delete) {
        this.is_delete = is_delete;
        return this;
    }

    public Integer getIs_delete() {
        return is_delete;
    }


    /**
     * Like every setter in this class it returns this, so several prices can be set in one chain,
     * e.g. new TravelPackageTab().setChildren_price(50.0).setHotel_price(120.0).
     */
    public TravelPackageTab setChildren_price(Double children_price) {
        this.children_price = children_price;
        return this;
    }
    public Double getChildren_price() {
        return children_price;
    }

    public TravelPackageTab setAdmission_ticket_price(Double admission_ticket_price) {
        this.admission_ticket_price = admission_ticket_price;
        return this;
    }
    public Double getAdmission_ticket_price() {
        return admission_ticket_price;
    }

    public TravelPackageTab setCar_ticket_price(Double car_ticket_price) {
        this.car_ticket_price = car_ticket_price;
        return this;
    }
    public Double getCar_ticket_price() {
        return car_ticket_price;
    }

    public TravelPackageTab setAccident_insurance(Double accident_insurance) {
        this.accident_insurance = accident_insurance;
        return this;
    }
    public Double getAccident_insurance() {
        return accident_insurance;
    }

    public TravelPackageTab setGuide_service_price(Double guide_service_price) {
        this.guide_service_price = guide_service_price;
        return this;
    }
    public Double getGuide_service_price() {
        return guide_service_price;
    }

    public TravelPackageTab setHotel_price(Double hotel_price) {
        this.hotel_price = hotel_price;
        return this;
    }
    public Double getHotel_price() {
        return hotel_price;
    }

    public TravelPackageTab setMeals_price(Double meals_price) {
        this.meals_price = meals_price;
        return this;
    }
    public Double getMeals_price() {
        return meals_price;
    }

    public TravelPackageTab setOther_price(Double other_price) {
        this.other_price = other_price;
        return this;
    }
    public Double getOther_price() {
        return other_price;
    }

    public TravelPackageTab setGo_date(String go_date) {
        this.go_date = go_date;
        return this;
    }
    public String getGo_date() {
        return go_date;
    }

    public TravelPackageTab setBack_date(String back_date) {
        this.back_date = back_date;
        return this;
    }
    public String getBack_date() {
        return back_date;
    }
}
