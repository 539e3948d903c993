/*
 * Sets up the analytics, push, share and crash-report SDKs when the process starts and registers a
 * lifecycle callback for every activity. A background thread then copies a bundled share image out
 * of assets to a real file and publishes its absolute path in the static ImagePath. copyResurces
 * tries external storage first and, on an IOException, makes one more attempt in the app's
 * internal files directory. ImagePath stays null until the thread finishes, so readers must allow
 * for null.
 */
package com.zenraro.zy;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Log;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.wechat.Wechat;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.tencent.bugly.crashreport.CrashReport;
import com.zenraro.zy.reciever.ZyBroadcastReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndroidApplication extends Application {

    /**
     * Written from the background copy thread; it is null until the copy returns a file.
     */
    public static String ImagePath;
    @Override
    public void onCreate() {
        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
        StatService.setStartType(true);
        StatService.autoTrace(this);
        super.onCreate();
        this.registerActivityLifecycleCallbacks(new AppLifecycleCallback());
        registerReceiver(new ZyBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        Log.i("JPushInterface", "start JPushInterface");
        JPushInterface.setDebugMode(true);  //设置日志，发布时请关闭
        JPushInterface.init(this);     // 初始化
        JShareInterface.setDebugMode(true);
        JShareInterface.init(this);

        // Whether the WeChat client can be used for sharing; the result is only logged.
        Log.i("JShare","Wechat:"+JShareInterface.isClientValid(Wechat.Name));

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // The asset copy is file I/O, so it runs off the main thread and does not hold up startup.
        new Thread(){
            @Override
            public void run() {
                File file =  copyResurces("share_default.jpg", "share_default.jpg", 0);
                if (file != null) {
                    ImagePath = file.getAbsolutePath();
                }
                super.run();
            }
        }.start();

    }


    // 将assets中的文件复制到外部存储(copyWay==0)，失败时改为复制到应用内部目录
    private File copyResurces(String name, String fileName, int copyWay){


        // The method returns this variable; it is null when every copy attempt failed.
        File file = null;
        try {

            // copyWay 0 targets "LxyForC" on external storage; any other value targets the
            // internal files directory.
            if(copyWay==0){

                file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/LxyForC/" + fileName);
                File parentFile = file.getParentFile();
                if(!parentFile.exists()){
                    // The result of mkdirs is not checked; if the directory is still missing,
                    // createNewFile throws and the internal fallback runs.
                    parentFile.mkdirs();
                }

            }else{
                file = new File(getFilesDir(), fileName);
            }

            // An existing file with this name is returned as it is, and its contents are never
            // compared with the asset.
            if (!file.exists()) {
                file.createNewFile();
                try (InputStream inputStream = getAssets().open(name);
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] soBuff = new byte[4096];
                    int len = 0;
                    // read returns -1 at end of stream; only the len bytes from each read are written,
                    // so a last partial 4096-byte chunk is copied exactly.
                    while ((len = inputStream.read(soBuff)) != -1) {
                        fileOutputStream.write(soBuff, 0, len);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // An empty or partial copy is removed, so it is neither published nor reused later.
            file.delete();
            file = null;

            // The fallback happens only once: the recursive call uses copyWay 1, and this branch
            // does not run for it, so there are at most two attempts.
            if(copyWay==0){
                file = copyResurces(name, fileName, 1);
            }

        }

        return file;
    }

}
