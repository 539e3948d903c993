/*
 * Stand-in for JShare's QZone platform (cn.jiguang.share), which no registry serves: its name.
 */
package cn.jiguang.share.qqmodel;

public class QZone {
    public static String Name = "QZone";
}
