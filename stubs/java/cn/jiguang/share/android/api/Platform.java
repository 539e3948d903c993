/*
 * Stand-in for JShare's Platform (cn.jiguang.share), which no registry serves: the share types and
 * the platform a share result is reported for.
 */
package cn.jiguang.share.android.api;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 3;
    static final int ACTION_SHARE = 1;

    final String name;

    Platform(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
