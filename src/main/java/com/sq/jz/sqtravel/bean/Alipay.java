/*
 * Holds one payment record as boxed fields, each with a getter and a fluent setter. Every setter
 * stores its argument and returns this, so a record can be built in one chain, e.g. new
 * Alipay().setOrder_id(12).setSubject("ticket").setTotal_fee(30.0). Nothing is validated or
 * converted: values come out exactly as they were put in. Every field starts as null because all
 * of them are object types.
 */
package com.sq.jz.sqtravel.bean;

public class Alipay extends BaseEntity {
	/**
	 * id is a Long while order_id is an Integer, so an order id above 2147483647 cannot be stored
	 * here.
	 */
	private Long id;
	private Integer order_id;
	private String body;
	private String buyer_email;
	private String buyer_id;
	/**
	 * Amount fields such as discount, price, total_fee and total_amount are Double, so unboxing
	 * one into a primitive double while it is unset throws NullPointerException.
	 */
	private Double discount;
	/**
	 * Times are kept as plain strings and nothing here parses them, so the caller must parse them
	 * before ordering or comparing.
	 */
	private String gmt_create;
	private String gmt_payment;
	/**
	 * is_total_fee_adjust and use_coupon are strings rather than booleans, so their values must be
	 * compared as text.
	 */
	private String is_total_fee_adjust;
	private String notify_id;
	private String notify_time;
	private String notify_type;
	private String out_trade_no;
	private String payment_type;
	private Double price;
	/**
	 * quantity is a String even though price is numeric, so multiplying price by quantity needs an
	 * explicit parse first, e.g. Integer.parseInt("2").
	 */
	private String quantity;
	private String seller_email;
	private String seller_id;
	private String subject;
	private Double total_fee;
	private String trade_no;
	private String trade_status;
	private String use_coupon;
	/**
	 * sign, sign_type and charset are only stored; this class computes and checks no signature.
	 */
	private String sign;
	private String sign_type;
	private String charset;
	/**
	 * invoice_amount, receipt_amount, buyer_pay_amount and point_amount are separate Double
	 * fields. The class keeps no rule linking them to total_amount, so any sum check belongs to
	 * the caller.
	 */
	private Double invoice_amount;
	private Double receipt_amount;
	private Double buyer_pay_amount;
	private String app_id;
	private String version;
	private Double total_amount;
	private String auth_app_id;
	private String buyer_logon_id;
	private Double point_amount;

	/**
	 * Returns this, so further setters can be chained on the same object.
	 */
	public Alipay setId(Long id) {
		this.id = id;
		return this;
	}
	/**
	 * Getters return the stored reference as it is, or null when the matching setter was never
	 * called.
	 */
	public Long getId() {
		return this.id;
	}
	public Alipay setOrder_id(Integer order_id) {
		this.order_id = order_id;
		return this;
	}
	public Integer getOrder_id() {
		return this.order_id;
	}
	public Alipay setBody(String body) {
		this.body = body;
		return this;
	}
	public String getBody() {
		return this.body;
	}
	public Alipay setBuyer_email(String buyer_email) {
		this.buyer_email = buyer_email;
		return this;
	}
	public String getBuyer_email() {
		return this.buyer_email;
	}
	public Alipay setBuyer_id(String buyer_id) {
		this.buyer_id = buyer_id;
		return this;
	}
	public String getBuyer_id() {
		return this.buyer_id;
	}
	public Alipay setDiscount(Double discount) {
		this.discount = discount;
		return this;
	}
	public Double getDiscount() {
		return this.discount;
	}
	public Alipay setGmt_create(String gmt_create) {
		this.gmt_create = gmt_create;
		return this;
	}
	public String getGmt_create() {
		return this.gmt_create;
	}
	public Alipay setGmt_payment(String gmt_payment) {
		this.gmt_payment = gmt_payment;
		return this;
	}
	public String getGmt_payment() {
		return this.gmt_payment;
	}
	public Alipay setIs_total_fee_adjust(String is_total_fee_adjust) {
		this.is_total_fee_adjust = is_total_fee_adjust;
		return this;
	}
	public String getIs_total_fee_adjust() {
		return this.is_total_fee_adjust;
	}
	public Alipay setNotify_id(String notify_id) {
		this.notify_id = notify_id;
		return this;
	}
	public String getNotify_id() {
		return this.notify_id;
	}
	public Alipay setNotify_time(String notify_time) {
		this.notify_time = notify_time;
		return this;
	}
	public String getNotify_time() {
		return this.notify_time;
	}
	public Alipay setNotify_type(String notify_type) {
		this.notify_type = notify_type;
		return this;
	}
	public String getNotify_type() {
		return this.notify_type;
	}
	public Alipay setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
		return this;
	}
	public String getOut_trade_no() {
		return this.out_trade_no;
	}
	public Alipay setPayment_type(String payment_type) {
		this.payment_type = payment_type;
		return this;
	}
	public String getPayment_type() {
		return this.payment_type;
	}
	public Alipay setPrice(Double price) {
		this.price = price;
		return this;
	}
	public Double getPrice() {
		return this.price;
	}
	public Alipay setQuantity(String quantity) {
		this.quantity = quantity;
		return this;
	}
	public String getQuantity() {
		return this.quantity;
	}
	public Alipay setSeller_email(String seller_email) {
		this.seller_email = seller_email;
		return this;
	}
	public String getSeller_email() {
		return this.seller_email;
	}
	public Alipay setSeller_id(String seller_id) {
		this.seller_id = seller_id;
		return this;
	}
	public String getSeller_id() {
		return this.seller_id;
	}
	public Alipay setSubject(String subject) {
		this.subject = subject;
		return this;
	}
	public String getSubject() {
		return this.subject;
	}
	public Alipay setTotal_fee(Double total_fee) {
		this.total_fee = total_fee;
		return this;
	}
	public Double getTotal_fee() {
		return this.total_fee;
	}
	public Alipay setTrade_no(String trade_no) {
		this.trade_no = trade_no;
		return this;
	}
	public String getTrade_no() {
		return this.trade_no;
	}
	public Alipay setTrade_status(String trade_status) {
		this.trade_status = trade_status;
		return this;
	}
	public String getTrade_status() {
		return this.trade_status;
	}
	public Alipay setUse_coupon(String use_coupon) {
		this.use_coupon = use_coupon;
		return this;
	}
	public String getUse_coupon() {
		return this.use_coupon;
	}
	public Alipay setSign(String sign) {
		this.sign = sign;
		return this;
	}
	public String getSign() {
		return this.sign;
	}
	public Alipay setSign_type(String sign_type) {
		this.sign_type = sign_type;
		return this;
	}
	public String getSign_type() {
		return this.sign_type;
	}
	public Alipay setCharset(String charset) {
		this.charset = charset;
		return this;
	}
	public String getCharset() {
		return this.charset;
	}
	public Alipay setInvoice_amount(Double invoice_amount) {
		this.invoice_amount = invoice_amount;
		return this;
	}
	public Double getInvoice_amount() {
		return this.invoice_amount;
	}
	public Alipay setReceipt_amount(Double receipt_amount) {
		this.receipt_amount = receipt_amount;
		return this;
	}
	public Double getReceipt_amount() {
		return this.receipt_amount;
	}
	public Alipay setBuyer_pay_amount(Double buyer_pay_amount) {
		this.buyer_pay_amount = buyer_pay_amount;
		return this;
	}
	public Double getBuyer_pay_amount() {
		return this.buyer_pay_amount;
	}
	public Alipay setApp_id(String app_id) {
		this.app_id = app_id;
		return this;
	}
	public String getApp_id() {
		return this.app_id;
	}
	public Alipay setVersion(String version) {
		this.version = version;
		return this;
	}
	public String getVersion() {
		return this.version;
	}
	public Alipay setTotal_amount(Double total_amount) {
		this.total_amount = total_amount;
		return this;
	}
	public Double getTotal_amount() {
		return this.total_amount;
	}
	public Alipay setAuth_app_id(String auth_app_id) {
		this.auth_app_id = auth_app_id;
		return this;
	}
	public String getAuth_app_id() {
		return this.auth_app_id;
	}
	public Alipay setBuyer_logon_id(String buyer_logon_id) {
		this.buyer_logon_id = buyer_logon_id;
		return this;
	}
	public String getBuyer_logon_id() {
		return this.buyer_logon_id;
	}
	public Alipay setPoint_amount(Double point_amount) {
		this.point_amount = point_amount;
		return this;
	}
	public Double getPoint_amount() {
		return this.point_amount;
	}
}
