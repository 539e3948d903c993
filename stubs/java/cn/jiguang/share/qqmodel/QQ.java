/*
 * Stand-in for JShare's QQ platform (cn.jiguang.share), which no registry serves: its name.
 */
package cn.jiguang.share.qqmodel;

public class QQ {
    public static String Name = "QQ";
}
