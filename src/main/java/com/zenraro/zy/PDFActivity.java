/*
 * Shows a PDF inside an activity whose header carries a title from the launching intent and a back
 * button that finishes it. On create it starts DownloadPDFService on a separate thread, passing
 * this activity, the page URL, a folder under external storage and a fixed file name. The two
 * display methods load a document into the shared PDFView, one from assets and one from a file.
 * Both register this activity for page-change, load and draw callbacks, and all three callback
 * bodies are empty.
 */
package com.zenraro.zy;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.zenraro.zy.download.DownloadPDFService;

import java.io.File;

public class PDFActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {

    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        super.setAppStatusBar();
        // pdfView must be assigned here before either display method runs, since both call methods
        // on it.
        pdfView = findViewById(R.id.pdfView);


        //初始化页面头部导航栏
        Intent webViewIntent = getIntent();
        String pageName = webViewIntent.getStringExtra("pageName");
        String pageUrl = webViewIntent.getStringExtra("pageUrl");

        TextView titleTv = findViewById(R.id.activity_Title);
        // The Linkify.ALL mask turns any web addresses, email addresses or phone numbers in the
        // page name into clickable links.
        titleTv.setAutoLinkMask(Linkify.ALL);
        titleTv.setText(pageName);

        findViewById(R.id.activity_ReturnBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The download is started on its own thread so it does not block the UI thread, and every
        // launch writes to the same tmp.pdf name in the same folder.
        new Thread(new DownloadPDFService(PDFActivity.this, pageUrl, Environment.getExternalStorageDirectory() + "/Lezy/Temp/Pdf/", "tmp.pdf")).start();

    }

    public void displayFromAssets(String picPath) {
        // Unlike displayFromFile, this opens the document at page 6 through defaultPage.
        pdfView.fromAsset(picPath)
                .defaultPage(6)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .showMinimap(true) //显示最小图
                .swipeVertical(true)   //垂直滚动屏幕，关闭就是水平滑动
                .enableSwipe(true) //启用一个标志来启用或禁用滑动更改页面。参数:启用-切换状态
                .load();
    }

    /**
     * No defaultPage is set here, so the file opens on the library's default page.
     */
    public void displayFromFile(File file) {
        pdfView.fromFile(file)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .showMinimap(true) //显示最小图
                .swipeVertical(true)   //垂直滚动屏幕，关闭就是水平滑动
                .enableSwipe(true) //启用一个标志来启用或禁用滑动更改页面。参数:启用-切换状态
                .load();
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
    }

    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
    }

}
