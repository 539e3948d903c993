/*
 * Builds one page address from Constants.HttpPageAddress followed by the url extra, optionally
 * adds an id query parameter, and loads it in a WebView with JavaScript and DOM storage enabled.
 * The title extra fills the header and the back view just finishes.
 */
package com.zenraro.zy.lvding;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenraro.zy.R;
import com.zenraro.zy.lvding.common.Constants;

/**
 * 员工工作台的网页：openType决定带哪个单据id，url是Constants.HttpPageAddress下的页面
 */
public class WebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lvding_webview_layout);
        String openType = getIntent().getStringExtra("openType");
        ((TextView) findViewById(R.id.lvding_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.lvding_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //订单、合同、客户页面各带自己的id，提交订单不带
        String idName = null;
        // openType is compared case-sensitively; a missing or unknown value leaves idName null and
        // no query is added.
        if ("orderDefault".equals(openType)) {
            idName = "orderId";
        } else if ("ContractDetails".equals(openType)) {
            idName = "contractId";
        } else if ("applicantDetail".equals(openType)) {
            idName = "applicantId";
        }
        String page = Constants.HttpPageAddress + getIntent().getStringExtra("url");
        if (idName != null) {
            // For example openType ContractDetails, url "x" and contractId "7" give
            // HttpPageAddress + "x?contractId=7"; Uri.encode escapes the id's reserved characters.
            page += "?" + idName + "=" + Uri.encode(getIntent().getStringExtra(idName));
        }
        WebView webView = findViewById(R.id.lvding_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(page);
    }
}
