/*
 * Stand-in for JShare's Wechat platform (cn.jiguang.share), which no registry serves: its name.
 */
package cn.jiguang.share.wechat;

public class Wechat {
    public static String Name = "Wechat";
}
