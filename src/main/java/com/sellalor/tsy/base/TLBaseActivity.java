/*
 * Base activity that subclasses complete with a layout id and an init hook. onCreate applies the
 * layout when the id is non-zero, then locks portrait unless isPortrait is overridden. It then
 * stores itself in mContext and calls init last. Helpers read the status bar and navigation bar
 * heights for margin fitting. They also manage one non-cancelable progress dialog at a time, which
 * is replaced on each show and dismissed in onDestroy. A private helper rescales app and activity
 * density so that 360dp fill the screen width.
 */
package com.sellalor.tsy.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity 基类
 */
public abstract class TLBaseActivity extends AppCompatActivity {
    /**
     * The simple name of the runtime subclass, not of this base class.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Activity mContext;
    protected final ActivityManager activityManager = ActivityManager.getAppManager();
    private final int CAMERA_REQUEST_CODE = 0x0001;
    private ProgressDialog progressDialog;
    /**
     * Stays 0 until setCustomDensity first runs on this instance. That zero is the check that
     * captures the unscaled system density only once.
     */
    private float sNoncompatDensity;
    private float sNoncompatScaledDensity;

    //显示pd
    public static final int Show_ProcessDialog = 100;
    //关闭pd
    public static final int Kill_ProccessDialog = 101;
    public static final int Ticket_ExameCallBack = 102;
    public static final int Ticket_QueryCallBack = 103;
    public static final int Ticket_CheckCallBack = 104;

    /**
     * 返回键监听事件
     */
    public void back(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass returns 0 to skip setContentView here.
        int layoutId = getLayoutId();
        if (0 != layoutId) {
            setContentView(layoutId);
        }
        // 竖屏显示
        if (isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mContext = this;
        // init runs after the content view and mContext are set, so subclasses can look up views
        // and use the context inside it.
        init(savedInstanceState);
    }

    /**
     * 字体适配: 以360dp屏宽为基准重设应用和Activity的density
     */
    private void setCustomDensity(@NonNull Activity activity, @NonNull final Application application) {
        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();

        // On the first call, the system density and scaledDensity are saved before they are
        // overwritten below. A callback is also registered to refresh the scaled value when the
        // font scale changes.
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;

            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // Picks up the user's new font scale so that the next rescale keeps the
                        // font-to-density ratio.
                        sNoncompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        // The integer division truncates before the value becomes a float. A 1080 px width gives
        // 3.0, but a 1000 px width gives 2.0 rather than 2.78.
        float targetDensity = appDisplayMetrics.widthPixels / 360;
        // Keeps the user's font scaling: original density 2.75 with scaledDensity 3.025 and a
        // target of 3.0 gives 3.0 × 1.1 = 3.3.
        float targetScaledDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity);
        // DENSITY_DEFAULT is 160, so a target density of 3.0 yields 480 dpi.
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        // The application and activity metrics are both updated so that resources resolved through
        // either context agree.
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }

    /**
     * 当有状态栏和导航栏的时候适配时候会用到
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void fitMarginStatusBar(View view) {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams viewparam = view.getLayoutParams();
            // Params that lack margins are wrapped so that setMargins works. Only the top margin
            // is set, and the other three are reset to 0.
            ViewGroup.MarginLayoutParams vpparam = viewparam instanceof ViewGroup.MarginLayoutParams ?
                    (ViewGroup.MarginLayoutParams) viewparam : new ViewGroup.MarginLayoutParams(viewparam);
            vpparam.setMargins(0, getStatusBarHeight(), 0, 0);
            view.setLayoutParams(vpparam);
        }
    }



    /**
     * 获取状态栏的高度
     */
    protected int getStatusBarHeight() {
        return getSystemComponentDimen(this, "status_bar_height");
    }

    /**
     * 根据key获取状态栏或者导航栏高度
     */
    private int getSystemComponentDimen(Context context, String key) {
        // Returned unchanged as -1 when the reflective lookup or the parse fails, and
        // fitMarginStatusBar would then apply -1 as the top margin.
        int statusHeight = -1;
        try {
            // The field on the internal dimen class holds a resource id. It is turned into text,
            // parsed back to an int, and then resolved to a pixel size.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String heightStr = clazz.getField(key).get(object).toString();
            int height = Integer.parseInt(heightStr);
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 获取导航栏高度
     *
     * @return height > 0 有导航栏
     */
    public int getNavigationHeight() {
        WindowManager wm = getWindowManager();
        int navigationBarHeight = 0;
        // The height stays 0 when the real screen and the app area are the same size.
        if (hasNavigationBarShow(wm)) {
            //有Virtual Button, 显示导航栏
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * @return 是否有导航条
     */
    private static boolean hasNavigationBarShow(WindowManager mWindowManager) {
        // Any difference between the full display size and the app area, in width or in height,
        // counts as a navigation bar. The same metrics object is reused, so the total size must be
        // read before getMetrics overwrites it.
        Display display = mWindowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        //总长度
        int totalHeight = metrics.heightPixels;
        int totalWidth = metrics.widthPixels;


        display.getMetrics(metrics);
        //应用区域长度
        int contentHeight = metrics.heightPixels;
        int contentWidth = metrics.widthPixels;


        return totalWidth - contentWidth > 0 || totalHeight - contentHeight > 0;
    }


    /**
     * 显示进度框
     */
    public void showProgressDialog(String message) {
        // Each call creates a new dialog and replaces the field; the one still showing is
        // dismissed first.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        // Back cannot dismiss the dialog, so callers must close it with destoryProgrssDialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 销毁进度框
     */
    public void destoryProgrssDialog() {
        // Needs showProgressDialog to have run first, because progressDialog starts as null.
        progressDialog.dismiss();
    }



    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that it is not left attached to a
        // destroyed window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
    /**
     * 初始化参数
     */
    public abstract void init(Bundle savedInstanceState);

    /**
     * 获取布局id
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 是否采用竖屏显示
     */
    protected boolean isPortrait() {
        // Defaults to true; a subclass returns false to skip the forced portrait lock in onCreate.
        return true;
    }

}
