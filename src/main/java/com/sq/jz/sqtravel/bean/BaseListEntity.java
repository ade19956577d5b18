/*
 * Server reply that carries a list of T alongside the inherited code and message.
 */
package com.sq.jz.sqtravel.bean;

import java.util.List;

/**
 * 列表返回
 */
public class BaseListEntity<T> extends BaseEntity {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
