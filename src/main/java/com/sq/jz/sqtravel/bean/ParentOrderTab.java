/*
 * Models one parent order as a mutable bean extending BaseEntity. It combines the order's own
 * columns (ids, prices, payment and deposit state, trade numbers, invoice data) with descriptive
 * fields about the dispatcher, driver, car, route and cities, plus an optional list of child
 * orders and a travel package object. No method computes or validates anything: each getter
 * returns the stored field and each setter overwrites it. Some setters return this and others
 * return void, so setUser_id(1L).setTotal_price(99.5) chains, while a void setter such as
 * setCar_id must end a chain or stand alone.
 */
package com.sq.jz.sqtravel.bean;

import java.util.List;

/**
 * 父订单表
 */
public class ParentOrderTab extends BaseEntity{
	private Long parent_order_id ;
	private Long task_id ;
	private Double bargain_price ;//议价
	private Long user_id ;
	/**
	 * Prices and the deposit are boxed Double, so an unset amount is null and unboxing it into
	 * arithmetic throws NullPointerException; no rounding or currency rule is applied here.
	 */
	private Double total_price ;
	private Integer pay_channel ;
	/**
	 * Its getter and setter use Double, and setJourney_type returns void, so it cannot sit in the
	 * middle of a setter chain.
	 */
	private Double journey_type;    // 行程类型
	private Integer is_delete ;
	private Long driver_id ;
	private Integer pay_type ;
	/**
	 * add_time and add_timestamp are separate fields: setting one never updates the other, so code
	 * that writes only the string leaves the timestamp null.
	 */
	private String add_time;
	private Long add_timestamp;

	private String invoice_header; //发票抬头
	private String invoice_address; //发票邮寄地址

	/**
	 * The deposit and the final payment each have a merchant-side number (deposit_out_trade_no,
	 * other_out_trade_no) and a third-party number (deposit_trade_no, other_trade_no). These four
	 * strings are independent, so recording one payment never touches the other pair.
	 */
	private String deposit_trade_no ; //订金第三方支付交易号
	private Long dispatcher_id;  // 调度员id

	private Long package_id; // 套餐id
	private Integer order_type; //订单类型
	private Double order_deposit;  //定金

	private String other_trade_no; // 第三方支付交易号（尾款）
	private String deposit_out_trade_no; //商户订金订单号
	private String other_out_trade_no; //商户订单号 （尾款）
	/**
	 * deposit_pay_channel and deposit_pay_status sit apart from pay_channel and pay_type, so the
	 * deposit and the main order keep separate payment state.
	 */
	private Integer deposit_pay_channel; // 支付方式
	private Integer deposit_pay_status; // 支付状态
	private String user_remarks;
	private Long car_id;
	private Double future_price;    // 预估价格
	private Integer charging_method;    //计费方式
	/**
	 * Child orders are held by reference: setChildrenOrders stores the given list itself, so later
	 * changes to that list, or to the one getChildrenOrders returns, show through this order. The
	 * field stays null until set.
	 */
	private List<ChildOrderTab> childrenOrders;


	/**
	 * These descriptive fields are independent of the ids above. Setting driver_id, dispatcher_id,
	 * car_id or route_id does not fill dtab_name, dispatcher_name, car_code or route_name, so each
	 * must be set on its own.
	 */
	private String car_color; // 车辆颜色
	private String car_code; // 车牌号码
	private String dispatcher_name; // 调度人员姓名
	private String dispatcher_phone; // 调度人员联系电话
	private String dispatcher_remarks; // 调度备注
	private String dtab_name; // 司机姓名
	private String dtab_phone; // 司机联系电话

	private String start_city; //出发城市
	private String end_city; //目的地城市
	private Long route_id;  // 车辆线路id
	private String route_name; // 车辆线路名称

	/**
	 * Stored by reference alongside package_id; the two are not kept in step, so one can be set
	 * while the other is null.
	 */
	private TravelPackageTab travelPackage; // 套餐对象



	public List<ChildOrderTab> getChildrenOrders() {
		return childrenOrders;
	}

	public void setChildrenOrders(List<ChildOrderTab> childrenOrders) {
		this.childrenOrders = childrenOrders;
	}

	public ParentOrderTab setParent_order_id(Long parent_order_id) {
		this.parent_order_id = parent_order_id ;
		return this ;
	}

	public Long getParent_order_id(){
		return this.parent_order_id ;
	}



	public ParentOrderTab setTask_id(Long task_id) {
		this.task_id = task_id ;
		return this ;
	}

	public Long getTask_id(){
		return this.task_id ;
	}



	public ParentOrderTab setUser_id(Long user_id) {
		this.user_id = user_id ;
		return this ;
	}

	public Long getUser_id(){
		return this.user_id ;
	}



	public ParentOrderTab setTotal_price(Double total_price) {
		this.total_price = total_price ;
		return this ;
	}

	public Double getTotal_price(){
		return this.total_price ;
	}



	public ParentOrderTab setPay_channel(Integer pay_channel) {
		this.pay_channel = pay_channel ;
		return this ;
	}

	public Integer getPay_channel(){
		return this.pay_channel ;
	}



	public Double getJourney_type() {
		return journey_type;
	}

	public void setJourney_type(Double journey_type) {
		this.journey_type = journey_type;
	}

	public ParentOrderTab setIs_delete(Integer is_delete) {
		this.is_delete = is_delete ;
		return this ;
	}

	public Integer getIs_delete(){
		return this.is_delete ;
	}



	public ParentOrderTab setDriver_id(Long driver_id) {
		this.driver_id = driver_id ;
		return this ;
	}

	public Long getDriver_id(){
		return this.driver_id ;
	}



	public ParentOrderTab setPay_type(Integer pay_type) {
		this.pay_type = pay_type ;
		return this ;
	}

	public Integer getPay_type(){
		return this.pay_type ;
	}

	/**
	 * bargain_price is independent of total_price: setting it leaves the total unchanged.
	 */
	public Double getBargain_price() {
		return bargain_price;
	}

	public void setBargain_price(Double bargain_price) {
		this.bargain_price = bargain_price;
	}

	public ParentOrderTab setAdd_time(String add_time) {
		this.add_time = add_time ;
		return this ;
	}

	public String getAdd_time(){
		return this.add_time ;
	}

	public ParentOrderTab setPackage_id(Long package_id) {
		this.package_id = package_id ;
		return this ;
	}

	public Long getPackage_id(){
		return this.package_id ;
	}

	public ParentOrderTab setOrder_type(Integer order_type) {
		this.order_type = order_type ;
		return this ;
	}

	public Integer getOrder_type(){
		return this.order_type ;
	}

	public ParentOrderTab setOrder_deposit(Double order_deposit) {
		this.order_deposit = order_deposit ;
		return this ;
	}

	public Double getOrder_deposit(){
		return this.order_deposit ;
	}

	public ParentOrderTab setDispatcher_id(Long dispatcher_id) {
		this.dispatcher_id = dispatcher_id ;
		return this ;
	}

	public Long getDispatcher_id(){
		return this.dispatcher_id ;
	}

	public ParentOrderTab setCharging_method(Integer charging_method) {
		this.charging_method = charging_method ;
		return this ;
	}

	/**
	 * future_price is only stored; nothing here derives it from charging_method, total_price or
	 * bargain_price, so an estimate and the final total can differ freely.
	 */
	public Double getFuture_price() {
		return future_price;
	}

	public void setFuture_price(Double future_price) {
		this.future_price = future_price;
	}

	public Integer getCharging_method(){
		return this.charging_method ;
	}

	public ParentOrderTab setDeposit_pay_channel(Integer deposit_pay_channel) {
		this.deposit_pay_channel = deposit_pay_channel ;
		return this ;
	}

	public Integer getDeposit_pay_channel(){
		return this.deposit_pay_channel ;
	}

	public ParentOrderTab setDeposit_pay_status(Integer deposit_pay_status) {
		this.deposit_pay_status = deposit_pay_status ;
		return this ;
	}

	public Integer getDeposit_pay_status(){
		return this.deposit_pay_status ;
	}


	public ParentOrderTab setDeposit_out_trade_no(String deposit_out_trade_no) {
		this.deposit_out_trade_no = deposit_out_trade_no ;
		return this ;
	}

	public String getDeposit_out_trade_no(){
		return this.deposit_out_trade_no ;
	}

	public ParentOrderTab setDeposit_trade_no(String deposit_trade_no) {
		this.deposit_trade_no = deposit_trade_no ;
		return this ;
	}

	public String getDeposit_trade_no(){
		return this.deposit_trade_no ;
	}
	public ParentOrderTab setOther_out_trade_no(String other_out_trade_no) {
		this.other_out_trade_no = other_out_trade_no ;
		return this ;
	}

	public String getOther_out_trade_no(){
		return this.other_out_trade_no ;
	}

	public ParentOrderTab setOther_trade_no(String other_trade_no) {
		this.other_trade_no = other_trade_no ;
		return this ;
	}

	public String getOther_trade_no(){
		return this.other_trade_no ;
	}

	/**
	 * setCar_id and every setter after it return void, so they cannot be chained the way the
	 * earlier payment setters can.
	 */
	public Long getCar_id() {
		return car_id;
	}

	public void setCar_id(Long car_id) {
		this.car_id = car_id;
	}

	public String getUser_remarks() {
		return user_remarks;
	}

	public void setUser_remarks(String user_remarks) {
		this.user_remarks = user_remarks;
	}

	public Long getAdd_timestamp() {
		return add_timestamp;
	}

	public void setAdd_timestamp(Long add_timestamp) {
		this.add_timestamp = add_timestamp;
	}
	public String getInvoice_header() {
		return invoice_header;
	}

	public void setInvoice_header(String invoice_header) {
		this.invoice_header = invoice_header;
	}

	public String getInvoice_address() {
		return invoice_address;
	}

	public void setInvoice_address(String invoice_address) {
		this.invoice_address = invoice_address;
	}

	public String getDispatcher_name() {
		return dispatcher_name;
	}

	public void setDispatcher_name(String dispatcher_name) {
		this.dispatcher_name = dispatcher_name;
	}

	public String getDispatcher_phone() {
		return dispatcher_phone;
	}

	public void setDispatcher_phone(String dispatcher_phone) {
		this.dispatcher_phone = dispatcher_phone;
	}


	public String getDtab_name() {
		return dtab_name;
	}

	public void setDtab_name(String dtab_name) {
		this.dtab_name = dtab_name;
	}

	public String getDtab_phone() {
		return dtab_phone;
	}

	public void setDtab_phone(String dtab_phone) {
		this.dtab_phone = dtab_phone;
	}

	public String getCar_code() {
		return car_code;
	}

	public void setCar_code(String car_code) {
		this.car_code = car_code;
	}

	public String getCar_color() {
		return car_color;
	}

	public void setCar_color(String car_color) {
		this.car_color = car_color;
	}

	public TravelPackageTab getTravelPackage() {
		return travelPackage;
	}

	public void setTravelPackage(TravelPackageTab travelPackage) {
		this.travelPackage = travelPackage;
	}

	public String getRoute_name() {
		return route_name;
	}

	public void setRoute_name(String route_name) {
		this.route_name = route_name;
	}

	public Long getRoute_id() {
		return route_id;
	}

	public void setRoute_id(Long route_id) {
		this.route_id = route_id;
	}


	public String getStart_city() {
		return start_city;
	}

	public void setStart_city(String start_city) {
		this.start_city = start_city;
	}

	public String getEnd_city() {
		return end_city;
	}

	public void setEnd_city(String end_city) {
		this.end_city = end_city;
	}

	public String getDispatcher_remarks() {
		return dispatcher_remarks;
	}

	public void setDispatcher_remarks(String dispatcher_remarks) {
		this.dispatcher_remarks = dispatcher_remarks;
	}
}
