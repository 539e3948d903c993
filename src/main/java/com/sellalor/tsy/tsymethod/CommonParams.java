package com.sellalor.tsy.tsymethod;

/**
* 
* 功能描述:
* 公共参数
*/
public class CommonParams {
    /**
     * 公共参数-来源
     */
    public static final String source = "1";
    /**
     * 公共参数-版本号
     */
    public static final String version="1.0";

}
