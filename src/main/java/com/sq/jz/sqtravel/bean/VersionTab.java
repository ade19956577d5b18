/*
 * Holds one version record: an id, a name, a version string and an integer code, integer client,
 * type and status codes, an add time, a URL and a description. The setters for the first nine
 * fields return this for chaining; the description setter returns void.
 */
package com.sq.jz.sqtravel.bean;

public class VersionTab extends BaseEntity {
    private Long version_id;
    private String version_name;
    /**
     * The version is kept twice, as free text here and as an Integer code below; nothing in this
     * class keeps the two in step or compares them.
     */
    private String version_num;
    private Integer version_code;
    private Integer version_client;
    private Integer version_type;
    private String add_time;
    /**
     * Boxed, so it reads null until set; no values are defined or checked here.
     */
    private Integer version_status;
    private String version_url;
    private String version_descripte;

    public VersionTab setVersion_id(Long version_id) {
        this.version_id = version_id;
        return this;
    }
    public Long getVersion_id() {
        return version_id;
    }

    public VersionTab setVersion_name(String version_name) {
        this.version_name = version_name;
        return this;
    }
    public String getVersion_name() {
        return version_name;
    }

    public VersionTab setVersion_num(String version_num) {
        this.version_num = version_num;
        return this;
    }
    public String getVersion_num() {
        return version_num;
    }

    public VersionTab setVersion_code(Integer version_code) {
        this.version_code = version_code;
        return this;
    }
    public Integer getVersion_code() {
        return version_code;
    }

    public VersionTab setVersion_client(Integer version_client) {
        this.version_client = version_client;
        return this;
    }
    public Integer getVersion_client() {
        return version_client;
    }

    public VersionTab setVersion_type(Integer version_type) {
        this.version_type = version_type;
        return this;
    }
    public Integer getVersion_type() {
        return version_type;
    }

    public VersionTab setAdd_time(String add_time) {
        this.add_time = add_time;
        return this;
    }
    public String getAdd_time() {
        return add_time;
    }

    public VersionTab setVersion_status(Integer version_status) {
        this.version_status = version_status;
        return this;
    }
    public Integer getVersion_status() {
        return version_status;
    }

    public VersionTab setVersion_url(String version_url) {
        this.version_url = version_url;
        return this;
    }
    public String getVersion_url() {
        return version_url;
    }

    public String getVersion_descripte() {
        return version_descripte;
    }

    /**
     * Returns void, so a chain must end before this call, e.g.
     * v.setVersion_url(u).setVersion_status(1); then v.setVersion_descripte(d); as a separate
     * statement.
     */
    public void setVersion_descripte(String version_descripte) {
        this.version_descripte = version_descripte;
    }
}
