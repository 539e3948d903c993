package com.zenraro.zy.entity;

/**
 * The servers' JSON envelope: {"result": "SUCCESS" or an error word, "datalist": the payload}.
 */
public class ResponseEntity<T> {
    private String result;
    private T datalist;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public T getDatalist() {
        return datalist;
    }

    public void setDatalist(T datalist) {
        this.datalist = datalist;
    }
}
