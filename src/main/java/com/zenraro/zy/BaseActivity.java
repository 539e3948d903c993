/*
 * Base activity that keeps text at default size no matter what the system font setting is, and
 * offers helpers to color the status bar with the app's accent color or with given RGB components.
 */
package com.zenraro.zy;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.githang.statusbar.StatusBarCompat;

public abstract class BaseActivity extends AppCompatActivity{
    //修改应用内字体大小为系统默认大小
    @Override
    public Resources getResources() {
        // Every call resets the configuration to its defaults (font scale 1.0) before returning,
        // so the system's large-text setting never scales this app's text.
        Resources resources = super.getResources();//防止系统大字体影响
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }

    public void setAppStatusBar(){
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 and up resolve the color through ContextCompat, and older versions use
            // Resources.getColor; both read the same colorAccent resource.
            StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorAccent));
        }else{
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorAccent));
        }

    }
    public void setAppStatusBarByNoTitle(int r,int g,int b){
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Color.rgb takes each component from 0 to 255; for example (255, 0, 0) gives opaque
            // red.
            StatusBarCompat.setStatusBarColor(this, Color.rgb(r, g, b));
        }else{
            StatusBarCompat.setStatusBarColor(this, Color.rgb(r, g, b));
        }

    }

}
