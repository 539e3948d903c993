/*
 * Stand-in for JShare's SinaWeibo platform (cn.jiguang.share), which no registry serves: its name.
 */
package cn.jiguang.share.weibo;

public class SinaWeibo {
    public static String Name = "SinaWeibo";
}
