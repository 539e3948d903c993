package com.zenraro.zy.entity;

/**
 * One column of the discovery screen (getAllColumnInfoList): its tab title and its page with the
 * query already begun ("page.html?...").
 */
public class FindMenuEntity {
    private String columnName;
    private String appPageAndParam;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getAppPageAndParam() {
        return appPageAndParam;
    }

    public void setAppPageAndParam(String appPageAndParam) {
        this.appPageAndParam = appPageAndParam;
    }
}
