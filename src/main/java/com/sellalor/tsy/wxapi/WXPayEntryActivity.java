/*
 * Receives WeChat SDK callbacks for this app and turns a payment response into a result for the
 * rest of the app. An intent reaching the activity, either when it is created or when a running
 * instance gets a new one, is passed to the SDK, which calls back onReq or onResp. For a pay
 * response, error code 0, -1 or -2 becomes the "payresult" extra "0000", "2000" or "3000" on a
 * launch with action "PAYRESULT", and then this activity finishes and shows a toast.
 */
package com.sellalor.tsy.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sellalor.tsy.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调处理.
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI wxapi;
    @Override
    protected void onNewIntent(Intent data){
        super.onNewIntent(data);
        // setIntent keeps getIntent returning the newest intent; wxapi is already set because
        // onNewIntent only reaches an instance that has run onCreate.
        setIntent(data);
        //交给微信SDK处理回调
        wxapi.handleIntent(data, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);

        // The third argument true asks the SDK to check the calling app's signature before it
        // delivers callbacks.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Dispatches the intent that launched this activity, so a response that arrives by
        // creating the activity still reaches onResp.
        wxapi.handleIntent(getIntent(), this);
    }


    @Override
    public void onReq(BaseReq req) {

    }

    //支付结果回调
    @Override
    public void onResp(BaseResp resp) {
        Log.d("zjp", "onPayFinish, errCode = " + resp.errCode);

        // Only pay responses are handled; other response types, and pay error codes other than 0,
        // -1 and -2, are only logged and launch nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Intent intent=new Intent();
                    intent.setAction("PAYRESULT");
                    intent.putExtra("payresult","0000");
                    // Whatever activity answers the "PAYRESULT" action reads the outcome from the
                    // "payresult" extra; finish only schedules closing, so the toast below still
                    // shows.
                    startActivity(intent);
                    finish();
                    //支付成功
                    Toast.makeText(WXPayEntryActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    Intent intent1=new Intent();
                    intent1.setAction("PAYRESULT");
                    intent1.putExtra("payresult","2000");
                    startActivity(intent1);
                    finish();
                    Toast.makeText(WXPayEntryActivity.this,"支付失败",Toast.LENGTH_SHORT).show();     //支付失败
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Intent intent2=new Intent();
                    intent2.setAction("PAYRESULT");
                    intent2.putExtra("payresult","3000");
                    startActivity(intent2);
                    finish();
                    Toast.makeText(WXPayEntryActivity.this,"支付取消",Toast.LENGTH_SHORT).show();      //支付取消
                    break;
            }
        }

    }
}
