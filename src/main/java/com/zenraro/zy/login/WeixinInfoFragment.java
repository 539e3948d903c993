/*
 * Shows the WeChat nickname and avatar that WXEntryActivity saved under wx_realName and
 * wx_headPic, and routes the buttons to LoginActivity: the avatar opens its popup window, next
 * asks for page 1 and skip for page 9. postFile is the public entry for a replacement avatar; it
 * uploads the file as a multipart form, stores the returned filepath as wx_headPic, passes the
 * unionid, new address and name to LoginActivity.setWXLoginNotice and redraws the avatar on the
 * main thread. Since BindTelFragment reads wx_headPic when binding, an upload done here changes
 * the avatar sent there.
 */
package com.zenraro.zy.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zenraro.zy.LoginActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.common.SPUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The WeChat login's first page: shows the WeChat nickname and avatar (the avatar can be replaced
 * by a photo, uploaded to the server), then goes on to bind a phone number.
 */
public class WeixinInfoFragment extends Fragment {

    /**
     * The upload callbacks use this view for its context and its post(), so postFile needs
     * onCreateView to have run first.
     */
    private ImageView headPicView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weixin_info, container, false);
        headPicView = view.findViewById(R.id.wx_headPic);
        ((TextView) view.findViewById(R.id.wx_realName)).setText(SPUtils.getAsString(getContext(), "wx_realName"));
        // A null or empty stored address leaves the avatar the layout already shows.
        showHeadPic(SPUtils.getAsString(getContext(), "wx_headPic"));
        headPicView.setOnClickListener(v -> ((LoginActivity) getActivity()).showPopupWindow());
        view.findViewById(R.id.wx_next_btn).setOnClickListener(v -> ((LoginActivity) getActivity()).showFragment(1));
        view.findViewById(R.id.wx_skip_btn).setOnClickListener(v -> ((LoginActivity) getActivity()).showFragment(9));
        return view;
    }

    private void showHeadPic(String url) {
        if (url != null && !url.isEmpty()) {
            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide.with(this).load(url).into(headPicView);
        }
    }

    /** Uploads the new avatar; the server's address for it becomes wx_headPic. */
    public void postFile(File file) {
        // The file name is sent twice, as the imageFileName field and as the part's file name, and
        // the part is always labelled image/png.
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("imageFileName", file.getName())
                .addFormDataPart("upload", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                .build();
        Request request = new Request.Builder().post(requestBody).url("https://www.upload-host.example/upLoadFileByApp").build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toast("头像上传失败，请重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The answer must be a JSON object; its filepath string becomes the new avatar
                // address.
                String url = JSON.parseObject(response.body().string()).getString("filepath");
                SPUtils.put(headPicView.getContext(), "wx_headPic", url);
                // Makes the same notice call WXEntryActivity makes after login, now with the
                // uploaded address in place of the WeChat one.
                LoginActivity.setWXLoginNotice(SPUtils.getAsString(headPicView.getContext(), "wx_unionid"), url,
                        SPUtils.getAsString(headPicView.getContext(), "wx_realName"));
                headPicView.post(() -> {
                    // The fragment may have been removed while the upload ran, and showHeadPic's
                    // Glide.with(this) needs an attached fragment.
                    if (isAdded()) {
                        showHeadPic(url);
                    }
                });
            }
        });
    }

    /**
     * Posts to the avatar view so the Toast is shown on the main thread even when called from the
     * upload callback.
     */
    private void toast(String msg) {
        headPicView.post(() -> Toast.makeText(headPicView.getContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
