/*
 * Holds a product's id, name and introduction, with plain getters and setters and no checks. An
 * unset id reads 0 and unset texts read null.
 */
package com.zenraro.zy.entity;

/**
 * A product from the tag service's getGoodsListPage.
 */
public class GoodsEntity {
    /**
     * The product's long key, 0 until it is set.
     */
    private long pk_Id;
    private String goodsName;
    private String goodsIntroduce;

    public long getPk_Id() {
        return pk_Id;
    }

    public void setPk_Id(long pk_Id) {
        this.pk_Id = pk_Id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsIntroduce() {
        return goodsIntroduce;
    }

    public void setGoodsIntroduce(String goodsIntroduce) {
        this.goodsIntroduce = goodsIntroduce;
    }
}
