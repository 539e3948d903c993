/*
 * Stand-in for JShare's WechatMoments platform (cn.jiguang.share), which no registry serves: its name.
 */
package cn.jiguang.share.wechat;

public class WechatMoments {
    public static String Name = "WechatMoments";
}
