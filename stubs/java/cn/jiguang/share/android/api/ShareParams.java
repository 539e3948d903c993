/*
 * Stand-in for JShare's ShareParams (cn.jiguang.share), which no registry serves: what a share carries.
 */
package cn.jiguang.share.android.api;

public class ShareParams {
    int shareType = Platform.SHARE_WEBPAGE;
    String title;
    String text;
    String url;
    String imageUrl;

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
