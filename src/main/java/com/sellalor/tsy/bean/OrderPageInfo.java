/*
 * Holds one received page of orders with its page number, page size and total page count. No code
 * here sets the fields, so they keep null or zero unless reflection, as Gson uses, fills them.
 */
package com.sellalor.tsy.bean;

import java.util.List;

/**
 * One page of the order list; pages is the total page count.
 */
public class OrderPageInfo {
    private List<ItemOrderBean> list;
    private int pageNum;
    private int pageSize;
    private int pages;

    public List<ItemOrderBean> getList() {
        return list;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPages() {
        return pages;
    }

    @Override
    public String toString() {
        return "OrderPageInfo{pageNum=" + pageNum + ", pageSize=" + pageSize + ", pages=" + pages + ", list=" + list + '}';
    }
}
