/*
 * Holds the attributes and fee figures of one car type: ids of its brand and company, name, icon,
 * seat count, several Double fee values and a day count. Setters store values unchanged and return
 * this for chaining. No method here combines the fees into a price, so any fare rule lives with
 * the callers that read them. toString is the one method with logic: it renders all 21 fields in
 * declaration order.
 */
package com.sq.jz.sqtravel.bean;

/**
 * Every fee is a nullable Double that nothing defaults to 0. Code that adds fees must handle null
 * before unboxing, or a NullPointerException results.
 */
public class CarTypeTab extends BaseEntity{

    /**
     * 车型ID
     */
    private Long car_type_id;

    /**
     * 车型表品牌ID
     */
    private Long brand_id;


    /**
     * 车型名称(快租的)
     */
    private String car_type_name;

    /**
     * 车型图标
     */
    private String car_type_icon;

    /**
     * 座位数
     */
    private Integer car_seat_number;

    /**
     * 车型里程费(快租的来回)
     */
    private Double range_round_price;

    /**
     * 车型里程费(快租的单程)
     */
    private Double range_price;

    /**
     * 车型时长费
     */
    private Double day_price;


    /**
     * 添加时间
     */
    private String add_time;

    /**
     * 是否删除 0：否 1：是
     */
    private Integer is_delete;

    /**
     * 注意事项
     */
    private String car_attention;

    /**
     * 车辆须知
     */
    private String car_notice;

    /**
     * 车型押金
     */
    private Double car_type_deposit;

    /**
     * 公司编号
     */
    private Long company_id;

    /**
     * 免费公里
     */
    private Double free_mileage;

    /**
     * 起步价格
     */
    private Double starting_price;

    /**
     * 单程
     */
    private Double one_way;

    /**
     * 返程
     */
    private Double go_back;

    /**
     * 里程费
     */
    private Double mileage_price;

    /**
     * 超出一日加收费用(天)
     */
    private Double day_addition_fee;

    /**
     * 使用天数
     */
    private Integer use_day_num;

    public CarTypeTab setCar_type_id(Long car_type_id) {
        this.car_type_id = car_type_id;
        return this;
    }

    public Long getCar_type_id() {
        return this.car_type_id;
    }

    public CarTypeTab setBrand_id(Long brand_id) {
        this.brand_id = brand_id;
        return this;
    }

    public Long getBrand_id() {
        return this.brand_id;
    }

    public CarTypeTab setCar_type_name(String car_type_name) {
        this.car_type_name = car_type_name;
        return this;
    }

    public String getCar_type_name() {
        return this.car_type_name;
    }

    public CarTypeTab setCar_type_icon(String car_type_icon) {
        this.car_type_icon = car_type_icon;
        return this;
    }

    public String getCar_type_icon() {
        return this.car_type_icon;
    }

    /**
     * The seat count is an Integer with no lower bound checked, so 0, negative numbers and null
     * are all stored.
     */
    public CarTypeTab setCar_seat_number(Integer car_seat_number) {
        this.car_seat_number = car_seat_number;
        return this;
    }

    public Integer getCar_seat_number() {
        return this.car_seat_number;
    }

    /**
     * The round-trip and one-way distance prices are separate fields; setting one never updates
     * the other.
     */
    public CarTypeTab setRange_round_price(Double range_round_price) {
        this.range_round_price = range_round_price;
        return this;
    }

    public Double getRange_round_price() {
        return this.range_round_price;
    }

    public CarTypeTab setRange_price(Double range_price) {
        this.range_price = range_price;
        return this;
    }

    public Double getRange_price() {
        return this.range_price;
    }

    /**
     * day_price is separate from day_addition_fee, and neither setter reads or changes the other.
     */
    public CarTypeTab setDay_price(Double day_price) {
        this.day_price = day_price;
        return this;
    }

    public Double getDay_price() {
        return this.day_price;
    }


    public CarTypeTab setAdd_time(String add_time) {
        this.add_time = add_time;
        return this;
    }

    public String getAdd_time() {
        return this.add_time;
    }

    public CarTypeTab setIs_delete(Integer is_delete) {
        this.is_delete = is_delete;
        return this;
    }

    public Integer getIs_delete() {
        return this.is_delete;
    }

    public CarTypeTab setCar_attention(String car_attention) {
        this.car_attention = car_attention;
        return this;
    }

    public String getCar_attention() {
        return this.car_attention;
    }

    public CarTypeTab setCar_notice(String car_notice) {
        this.car_notice = car_notice;
        return this;
    }

    public String getCar_notice() {
        return this.car_notice;
    }

    /**
     * The deposit is a Double like the fees and is not checked for sign.
     */
    public CarTypeTab setCar_type_deposit(Double car_type_deposit) {
        this.car_type_deposit = car_type_deposit;
        return this;
    }

    public Double getCar_type_deposit() {
        return this.car_type_deposit;
    }

    public CarTypeTab setCompany_id(Long company_id) {
        this.company_id = company_id;
        return this;
    }

    public Long getCompany_id() {
        return this.company_id;
    }

    /**
     * free_mileage is stored on its own; nothing here subtracts it from a distance or ties it to
     * mileage_price.
     */
    public CarTypeTab setFree_mileage(Double free_mileage) {
        this.free_mileage = free_mileage;
        return this;
    }

    public Double getFree_mileage() {
        return this.free_mileage;
    }

    public CarTypeTab setStarting_price(Double starting_price) {
        this.starting_price = starting_price;
        return this;
    }

    public Double getStarting_price() {
        return this.starting_price;
    }

    public CarTypeTab setOne_way(Double one_way) {
        this.one_way = one_way;
        return this;
    }

    public Double getOne_way() {
        return this.one_way;
    }

    public CarTypeTab setGo_back(Double go_back) {
        this.go_back = go_back;
        return this;
    }

    public Double getGo_back() {
        return this.go_back;
    }

    public CarTypeTab setMileage_price(Double mileage_price) {
        this.mileage_price = mileage_price;
        return this;
    }

    public Double getMileage_price() {
        return this.mileage_price;
    }

    /**
     * The per-day surcharge and use_day_num are independent values that no method multiplies. A
     * caller wanting, say, 2 days at 50.0 per day must compute 100.0 itself.
     */
    public CarTypeTab setDay_addition_fee(Double day_addition_fee) {
        this.day_addition_fee = day_addition_fee;
        return this;
    }

    public Double getDay_addition_fee() {
        return this.day_addition_fee;
    }

    /**
     * This is an Integer count of days, so it cannot hold fractional days, unlike the Double day
     * fields on ChildOrderTab.
     */
    public CarTypeTab setUse_day_num(Integer use_day_num) {
        this.use_day_num = use_day_num;
        return this;
    }

    public Integer getUse_day_num() {
        return this.use_day_num;
    }

    /**
     * Builds the text by plain concatenation. String fields are wrapped in single quotes and
     * numbers are not, and a null prints as the word null, so an unset name appears as
     * car_type_name='null'. For example, id 5 and name Van give CarTypeTab{car_type_id=5,
     * brand_id=null, car_type_name='Van', ...}.
     */
    @Override
    public String toString() {
        // The fields appear in declaration order; a field added to the class must also be added
        // here, or it is silently missing from the output.
        return "CarTypeTab{" +
                "car_type_id=" + car_type_id +
                ", brand_id=" + brand_id +
                ", car_type_name='" + car_type_name + '\'' +
                ", car_type_icon='" + car_type_icon + '\'' +
                ", car_seat_number=" + car_seat_number +
                ", range_round_price=" + range_round_price +
                ", range_price=" + range_price +
                ", day_price=" + day_price +
                ", add_time='" + add_time + '\'' +
                ", is_delete=" + is_delete +
                ", car_attention='" + car_attention + '\'' +
                ", car_notice='" + car_notice + '\'' +
                ", car_type_deposit=" + car_type_deposit +
                ", company_id=" + company_id +
                ", free_mileage=" + free_mileage +
                ", starting_price=" + starting_price +
                ", one_way=" + one_way +
                ", go_back=" + go_back +
                ", mileage_price=" + mileage_price +
                ", day_addition_fee=" + day_addition_fee +
                ", use_day_num=" + use_day_num +
                '}';
    }
}
