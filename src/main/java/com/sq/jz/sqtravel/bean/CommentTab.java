/*
 * Holds one comment on an order, together with fields for its author, its route and the driver's
 * service statistics. The comment fields (id, content, time, user, parent order, level) have
 * setters that return this, while the later fields have void setters, so a chain ends at them. The
 * counters and the average are primitives that default to zero. Nothing here derives the average
 * from the counts; callers fill each value themselves.
 */
package com.sq.jz.sqtravel.bean;

/**
 * Unlike the related ids, which are Long, the comment id is an Integer.
 */
public class CommentTab extends BaseEntity{

    /**
     * 评论ID
     */
    private Integer comment_id;

    /**
     * 评论内容
     */
    private String comment_content;

    /**
     * 评论时间
     */
    private String add_time;

    /**
     * 用户表id
     */
    private Long user_id;

    /**
     * 订单表id
     */
    private Long parent_order_id;

    /**
     * 订单评价
     */
    private Double comment_level;
    private Long child_order_id;
    private Long driver_id;
    private String start_addr;
    private String end_addr;
    private String nickname;
    private String phone;
    /**
     * Each of the three counts is a primitive int, so an unset count reads as 0 and cannot be told
     * apart from a real count of 0.
     */
    private int good_service;
    private int middle_service;
    private int bad_service;
    /**
     * A float that is never recomputed here. setGood_service and the other count setters leave
     * service_avg unchanged, so for counts of 3 good, 1 middle and 0 bad the caller must set
     * whatever average it uses.
     */
    private float service_avg;
    /**
     * Stored separately from the three counts, so nothing keeps it equal to their sum. With 3, 1
     * and 0 it stays 0 unless the caller sets it to 4.
     */
    private int service_num;

    public float getService_avg() {
        return service_avg;
    }

    public void setService_avg(float service_avg) {
        this.service_avg = service_avg;
    }

    public Long getChild_order_id() {
        return child_order_id;
    }

    public void setChild_order_id(Long child_order_id) {
        this.child_order_id = child_order_id;
    }

    public Long getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(Long driver_id) {
        this.driver_id = driver_id;
    }

    public Long getDispatcher_id() {
        return dispatcher_id;
    }

    public void setDispatcher_id(Long dispatcher_id) {
        this.dispatcher_id = dispatcher_id;
    }

    /**
     * Declared after its accessors, which is legal because a field's scope covers the whole class
     * body.
     */
    private Long dispatcher_id;

    public String getDeposit_out_trade_no() {
        return deposit_out_trade_no;
    }

    public void setDeposit_out_trade_no(String deposit_out_trade_no) {
        this.deposit_out_trade_no = deposit_out_trade_no;
    }

    private String deposit_out_trade_no;
    public String getStart_addr() {
        return start_addr;
    }

    public void setStart_addr(String start_addr) {
        this.start_addr = start_addr;
    }

    public String getEnd_addr() {
        return end_addr;
    }

    public int getGood_service() {
        return good_service;
    }

    public void setGood_service(int good_service) {
        this.good_service = good_service;
    }

    public int getMiddle_service() {
        return middle_service;
    }

    public void setMiddle_service(int middle_service) {
        this.middle_service = middle_service;
    }

    public int getBad_service() {
        return bad_service;
    }

    public void setBad_service(int bad_service) {
        this.bad_service = bad_service;
    }

    public void setEnd_addr(String end_addr) {
        this.end_addr = end_addr;
    }

    public int getService_num() {
        return service_num;
    }

    public void setService_num(int service_num) {
        this.service_num = service_num;
    }

    public String getComment_content() {
        return comment_content;
    }

    public CommentTab setComment_id(Integer comment_id) {
        this.comment_id = comment_id;
        return this;
    }

    public Integer getComment_id() {
        return this.comment_id;
    }

    public CommentTab setComment_content(String comment_content) {
        this.comment_content = comment_content;
        return this;
    }

    public CommentTab setAdd_time(String add_time) {
        this.add_time = add_time;
        return this;
    }

    public String getAdd_time() {
        return this.add_time;
    }

    public CommentTab setUser_id(Long user_id) {
        this.user_id = user_id;
        return this;
    }

    public Long getUser_id() {
        return this.user_id;
    }

    public CommentTab setParent_order_id(Long parent_order_id) {
        this.parent_order_id = parent_order_id;
        return this;
    }

    public Long getParent_order_id() {
        return this.parent_order_id;
    }

    /**
     * comment_level is a Double, so both null and fractional levels like 4.5 are accepted, and no
     * range is checked.
     */
    public CommentTab setComment_level(Double comment_level) {
        this.comment_level = comment_level;
        return this;
    }

    public Double getComment_level() {
        return this.comment_level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
