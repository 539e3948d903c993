/*
 * Adapts Glide to the banner library's loader interface, so each banner page's path is loaded into
 * its ImageView.
 */
package com.zenraro.zy;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //用Glide加载图片
        Glide.with(context).load(path).into(imageView);
    }
}
