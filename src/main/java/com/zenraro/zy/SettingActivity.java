/*
 * Shows the settings screen: web-page links for password change, contact and about, a logout
 * button and the app's cache size. onCreate makes the logout and password buttons visible only
 * when MainActivity.isLogin() is true; otherwise clearCache removes the stored login keys and web
 * storage. Every open then posts a "login" event, computes the cache size and wires the buttons.
 * Logout removes the same keys as clearCache, posts "logout", hands JPush an empty alias and
 * closes the screen.
 */
package com.zenraro.zy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zenraro.zy.common.DataCleanManager;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.MessageEvent;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {

    /**
     * Label showing cache usage; tapping it cleans the cache.
     */
    private TextView cacheSize;
    private String cacheSizedataSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        super.setAppStatusBar();
        cacheSize = findViewById(R.id.cacheSize);
        // The logout and password buttons are made visible only here, for a logged-in user.
        if (MainActivity.isLogin()) {
            findViewById(R.id.btn_Exit).setVisibility(View.VISIBLE);
            findViewById(R.id.updatePassword).setVisibility(View.VISIBLE);
        } else {
            // Not logged in, so any leftover login data is removed.
            clearCache();
        }
        EventBus.getDefault().post(new MessageEvent("login"));
        InitCacheDataSize();
        initPageBtnClick();
    }

    /**
     * Removes thirteen SPUtils keys and then deletes all WebView web storage.
     */
    private void clearCache() {
        SPUtils.remove(getApplicationContext(), "LoginState");
        SPUtils.remove(getApplicationContext(), "userName");
        SPUtils.remove(getApplicationContext(), "userPass");

        SPUtils.remove(getApplicationContext(), "realName");
        SPUtils.remove(getApplicationContext(), "userSex");
        SPUtils.remove(getApplicationContext(), "phoneNumber");

        SPUtils.remove(getApplicationContext(), "frameId");
        SPUtils.remove(getApplicationContext(), "postsId");
        SPUtils.remove(getApplicationContext(), "areaId");

        SPUtils.remove(getApplicationContext(), "userType");
        SPUtils.remove(getApplicationContext(), "idNumber");

        SPUtils.remove(getApplicationContext(), "userToken");
        SPUtils.remove(getApplicationContext(), "providerId");

        //清空网页存储
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * Appends the page file name to the app's web page path, plus a t parameter set to the current
     * time in milliseconds: "contactus.html" becomes .../app/contactus.html?t=<millis>. The page
     * is started without expecting a result.
     */
    private void openwebpage(String pageName, String url) {
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("pageName", pageName);
        String pageUrl = "https://www.app-service.example/app/" + url + "?t=" + new Date().getTime();
        bundle.putString("pageUrl", pageUrl);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initPageBtnClick() {
        findViewById(R.id.personal_ReturnBtn).setOnClickListener(v -> finish());
        findViewById(R.id.updatePassword).setOnClickListener(v -> openwebpage("修改密码", "EditPassword.html"));//修改密码

        findViewById(R.id.contactus).setOnClickListener(v -> openwebpage("联系我们", "contactus.html"));

        findViewById(R.id.aboutus).setOnClickListener(v -> openwebpage("关于律小丫", "aboutapp.html"));

        //退出登录
        findViewById(R.id.btn_Exit).setOnClickListener(v -> {
            // Same removals as clearCache, repeated inline; a key added to one list must also go
            // into the other to keep logout and the not-logged-in path in step.
            SPUtils.remove(getApplicationContext(), "LoginState");
            SPUtils.remove(getApplicationContext(), "userName");
            SPUtils.remove(getApplicationContext(), "userPass");

            SPUtils.remove(getApplicationContext(), "realName");
            SPUtils.remove(getApplicationContext(), "userSex");
            SPUtils.remove(getApplicationContext(), "phoneNumber");

            SPUtils.remove(getApplicationContext(), "frameId");
            SPUtils.remove(getApplicationContext(), "postsId");
            SPUtils.remove(getApplicationContext(), "areaId");

            SPUtils.remove(getApplicationContext(), "userType");
            SPUtils.remove(getApplicationContext(), "idNumber");

            SPUtils.remove(getApplicationContext(), "userToken");
            SPUtils.remove(getApplicationContext(), "providerId");

            //清空网页存储
            WebStorage.getInstance().deleteAllData();
            EventBus.getDefault().post(new MessageEvent("logout"));
            // Passes sequence number 1000 and an empty alias to JPush before the screen closes.
            JPushInterface.setAlias(SettingActivity.this, 1000, "");
            SettingActivity.this.finish();
        });

        cacheSize.setOnClickListener(v -> {
            // Cleans first and recomputes afterwards, so the label shows the size left after
            // cleaning.
            cleanCache();
            Toast toast = Toast.makeText(SettingActivity.this, "缓存清理完成", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            InitCacheDataSize();
        });
    }

    // 清理缓存(删除应用内缓存)
    private void cleanCache() {
        // Delegates to DataCleanManager.cleanApplicationData with the application context.
        DataCleanManager.cleanApplicationData(getApplicationContext());
    } //end of cleanCache

    // 计算并显示缓存大小
    public void InitCacheDataSize() {
        // If the size lookup throws, the error is only logged and the label keeps its previous
        // text.
        try {
            cacheSizedataSize = DataCleanManager.getTotalCacheSize(getApplicationContext());
            cacheSize.setText("已使用" + cacheSizedataSize);
            Log.i("CacheClear:", "dataSize=" + cacheSizedataSize);
        } catch (Exception e) {
            Log.i("CacheClear:", "error=" + e);
        }
    } //end of InitCacheDataSize
}
