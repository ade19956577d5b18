/*
 * Holds one user account record: ids for the user, company and role, profile fields, sign-in data
 * such as phone, password and token, device details, and integer codes for type, origin and
 * client. Most setters return this for chaining, and every getter hands back its field untouched,
 * so the class neither checks nor converts anything.
 */
package com.sq.jz.sqtravel.bean;

public class UserTab extends BaseEntity {
    private Long user_id;
    private Long company_id;
    private Long role_id;
    private String nickname;
    private String phone;
    /**
     * Kept exactly as set; this class does not transform the value, and getPassword returns it
     * unchanged.
     */
    private String password;
    private String head_url;
    /**
     * The integer codes are boxed and uninterpreted here; a field never set reads back as null, so
     * unboxing it to int throws.
     */
    private Integer user_type;
    private Integer user_from;
    private String add_time;
    private String third_party_account;
    /**
     * The token, user_cid and imei are opaque strings passed straight through.
     */
    private String user_token;
    private Integer client_type;
    private String imei;
    private Integer is_delete;
    private String user_cid;
    private String user_card; // 用户身份证

    public String getUser_card() {
        return user_card;
    }

    /**
     * Unlike the other setters this one returns void, so it cannot sit inside a chain: call it as
     * its own statement, e.g. user.setUser_card(card); then continue with
     * user.setPhone(p).setNickname(n).
     */
    public void setUser_card(String user_card) {
        this.user_card = user_card;
    }

    /**
     * Returning this lets a caller build a record in one expression, such as new
     * UserTab().setUser_id(5L).setRole_id(2L).
     */
    public UserTab setUser_id(Long user_id) {
        this.user_id = user_id;
        return this;
    }
    public Long getUser_id() {
        return user_id;
    }

    public UserTab setCompany_id(Long company_id) {
        this.company_id = company_id;
        return this;
    }
    public Long getCompany_id() {
        return company_id;
    }

    public UserTab setRole_id(Long role_id) {
        this.role_id = role_id;
        return this;
    }
    public Long getRole_id() {
        return role_id;
    }

    public UserTab setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }
    public String getNickname() {
        return nickname;
    }

    public UserTab setPhone(String phone) {
        this.phone = phone;
        return this;
    }
    public String getPhone() {
        return phone;
    }

    public UserTab setPassword(String password) {
        this.password = password;
        return this;
    }
    public String getPassword() {
        return password;
    }

    public UserTab setHead_url(String head_url) {
        this.head_url = head_url;
        return this;
    }
    public String getHead_url() {
        return head_url;
    }

    public UserTab setUser_type(Integer user_type) {
        this.user_type = user_type;
        return this;
    }
    public Integer getUser_type() {
        return user_type;
    }

    public UserTab setUser_from(Integer user_from) {
        this.user_from = user_from;
        return this;
    }
    public Integer getUser_from() {
        return user_from;
    }

    public UserTab setAdd_time(String add_time) {
        this.add_time = add_time;
        return this;
    }
    public String getAdd_time() {
        return add_time;
    }

    public UserTab setThird_party_account(String third_party_account) {
        this.third_party_account = third_party_account;
        return this;
    }
    public String getThird_party_account() {
        return third_party_account;
    }

    public UserTab setUser_token(String user_token) {
        this.user_token = user_token;
        return this;
    }
    public String getUser_token() {
        return user_token;
    }

    public UserTab setClient_type(Integer client_type) {
        this.client_type = client_type;
        return this;
    }
    public Integer getClient_type() {
        return client_type;
    }

    public UserTab setImei(String imei) {
        this.imei = imei;
        return this;
    }
    public String getImei() {
        return imei;
    }

    public UserTab setIs_delete(Integer is_delete) {
        this.is_delete = is_delete;
        return this;
    }
    public Integer getIs_delete() {
        return is_delete;
    }

    public UserTab setUser_cid(String user_cid) {
        this.user_cid = user_cid;
        return this;
    }
    public String getUser_cid() {
        return user_cid;
    }
}
