/*
 * Carries the fields of one refund request: two trade numbers, an amount, a reason and a request
 * number. Each has a getter and a setter that returns this for chaining.
 */
package com.sq.jz.sqtravel.bean;

public class AlipayRefund extends BaseEntity {
	private Long id;
	private String out_trade_no;
	private String trade_no;
	/**
	 * refund_amount is a boxed Double that stays null until set; the class does not compare it
	 * with any original payment amount.
	 */
	private Double refund_amount;
	private String refund_reason;
	private String out_request_no;

	public AlipayRefund setId(Long id) {
		this.id = id;
		return this;
	}
	public Long getId() {
		return this.id;
	}
	public AlipayRefund setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
		return this;
	}
	public String getOut_trade_no() {
		return this.out_trade_no;
	}
	public AlipayRefund setTrade_no(String trade_no) {
		this.trade_no = trade_no;
		return this;
	}
	public String getTrade_no() {
		return this.trade_no;
	}
	public AlipayRefund setRefund_amount(Double refund_amount) {
		this.refund_amount = refund_amount;
		return this;
	}
	public Double getRefund_amount() {
		return this.refund_amount;
	}
	public AlipayRefund setRefund_reason(String refund_reason) {
		this.refund_reason = refund_reason;
		return this;
	}
	public String getRefund_reason() {
		return this.refund_reason;
	}
	public AlipayRefund setOut_request_no(String out_request_no) {
		this.out_request_no = out_request_no;
		return this;
	}
	public String getOut_request_no() {
		return this.out_request_no;
	}
}
