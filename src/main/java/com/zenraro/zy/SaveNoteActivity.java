/*
 * onCreate reads the "photoAndTags" JSON array from SPUtils and builds one column per entry: a
 * thumbnail from photoFile(i) and the first tag names of the DataRepo groups whose photoIdx equals
 * i. Entry i of the array, file i and groups with photoIdx i therefore all describe the same
 * photo. publish works on a background thread: upload runs for each photo in array order, then
 * save, and each blocking request goes through call. The outcome is posted back to the UI thread,
 * which hides the loading bar and then either closes the screen or enables the button again.
 */
package com.zenraro.zy;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dyhdyh.widget.loading.bar.LoadingBar;
import com.welnenor.model.TagGroupModel;
import com.welnenor.utils.DataRepo;
import com.zenraro.zy.common.CustomLoadingFactory;
import com.zenraro.zy.common.SPUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Publishes the image note the editor prepared: the photos named in "photoAndTags" (files under
 * "LxyForB" on external storage) with the tags of DataRepo.tagGroupList under each, and a text.
 * "发布" uploads every photo to upLoadFileByApp, then sends the note with the uploaded addresses
 * and all its tag groups to saveNoteByApp, and closes on SUCCESS.
 */
public class SaveNoteActivity extends BaseActivity {
    /**
     * Endpoint names are appended straight after this base, so it must end with a slash.
     */
    private static final String HOST = "https://app-host.example/";

    /**
     * One client serves the uploads and the save of this screen.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Each element needs "imgUrl", a file name under LxyForB read by photoFile, and "tagIdList", a
     * string holding a JSON array read by publish.
     */
    private JSONArray photoAndTags;
    private View mParent;
    private EditText noteContent;
    private View publishBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_note);
        super.setAppStatusBar();
        mParent = findViewById(R.id.loadingBox);
        noteContent = findViewById(R.id.noteContent);
        publishBtn = findViewById(R.id.publishBtn);
        String saved = SPUtils.getAsString(getApplicationContext(), "photoAndTags");
        // When nothing is stored the array is empty: no thumbnails are shown, and publishing sends
        // empty photos and an empty tag array.
        photoAndTags = saved == null ? new JSONArray() : JSON.parseArray(saved);

        LinearLayout notePhotos = findViewById(R.id.notePhotos);
        // 100dp converted to pixels, used for both the image and the width of the tag line beneath
        // it.
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < photoAndTags.size(); i++) {
            LinearLayout item = new LinearLayout(this);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(8, 8, 8, 8);
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(iv, new LinearLayout.LayoutParams(size, size));
            Glide.with(this).load(photoFile(i)).into(iv);
            List<String> names = new ArrayList<>();
            // A group with no tags is skipped, and only the first tag of each group is shown. For
            // example, two groups on photo 0 whose first tags are A and B give "#A #B".
            for (TagGroupModel model : DataRepo.tagGroupList) {
                if (model.getPhotoIdx() == i && !model.getTags().isEmpty()) {
                    names.add("#" + model.getTags().get(0).getName());
                }
            }
            TextView tags = new TextView(this);
            tags.setText(TextUtils.join(" ", names));
            item.addView(tags, new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
            notePhotos.addView(item);
        }

        findViewById(R.id.saveNoteBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private File photoFile(int i) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LxyForB/", photoAndTags.getJSONObject(i).getString("imgUrl"));
    }

    private void publish() {
        // Disabled before the thread starts so a second tap cannot start a second publish; it is
        // enabled again only when publishing fails.
        publishBtn.setEnabled(false);
        LoadingBar.make(mParent, new CustomLoadingFactory()).show();
        // The text is read here on the UI thread, before the background thread starts, because the
        // EditText must not be touched from that thread.
        final String content = noteContent.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    List<String> urls = new ArrayList<>();
                    JSONArray tags = new JSONArray();
                    // Uploads one photo at a time in order, so urls[i] belongs to photo i. The
                    // first failure throws, which skips the remaining uploads and the save.
                    for (int i = 0; i < photoAndTags.size(); i++) {
                        urls.add(upload(photoFile(i)));
                        // Flattens every photo's tag list into one array: [1,2] for photo 0 and
                        // [3] for photo 1 become [1,2,3], so the request does not say which photo
                        // each tag belongs to.
                        tags.addAll(JSON.parseArray(photoAndTags.getJSONObject(i).getString("tagIdList")));
                    }
                    save(content, TextUtils.join(",", urls), tags.toJSONString());
                    ok = true;
                } catch (Exception e) {
                    Log.e("SaveNoteActivity", e.toString());
                    ok = false;
                }
                // Copied into a final variable so the Runnable below can read it.
                final boolean published = ok;
                // Hiding the loading bar, the toast and the button or finish calls all have to run
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBar.cancel(mParent);
                        Toast.makeText(getApplicationContext(), published ? "发布成功" : "发布失败，请重试", Toast.LENGTH_SHORT).show();
                        if (published) {
                            finish();
                        } else {
                            publishBtn.setEnabled(true);
                        }
                    }
                });
            }
        }).start();
    }

    /** Uploads one photo the way the other uploads do and returns its address on the server. */
    private String upload(File file) throws IOException {
        // A missing photo fails before any request is sent.
        if (!file.isFile()) {
            throw new IOException("no photo " + file);
        }
        // A multipart form with the file's name in "imageFileName" and the file itself, sent as
        // image/jpeg, in "upload".
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("imageFileName", file.getName())
                .addFormDataPart("upload", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        JSONObject j = JSON.parseObject(call(new Request.Builder().post(body).url(HOST + "upLoadFileByApp").build()));
        // The reply must be a JSON object with uploadFileName. A null or absent value becomes an
        // IOException here, and a reply that isn't JSON makes parseObject throw; publish counts
        // both as a failure.
        String url = j == null ? null : j.getString("uploadFileName");
        if (url == null) {
            throw new IOException("upload failed: " + file.getName());
        }
        return url;
    }

    private void save(String content, String photos, String tags) throws IOException {
        // String.valueOf turns a value missing from SPUtils into the text "null", which is then
        // sent as it is.
        FormBody body = new FormBody.Builder()
                .add("userName", String.valueOf(SPUtils.getAsString(getApplicationContext(), "userName")))
                .add("noteType", String.valueOf(SPUtils.getAsString(getApplicationContext(), "noteType")))
                .add("noteCompanyUUID", String.valueOf(SPUtils.getAsString(getApplicationContext(), "noteCompanyUUID")))
                .add("noteProduct", String.valueOf(SPUtils.getAsString(getApplicationContext(), "noteProduct")))
                .add("noteTagId", String.valueOf(SPUtils.getAsString(getApplicationContext(), "noteTagId")))
                .add("noteTagName", String.valueOf(SPUtils.getAsString(getApplicationContext(), "noteTagName")))
                .add("content", content)
                .add("photos", photos)
                .add("tags", tags)
                .build();
        JSONObject j = JSON.parseObject(call(new Request.Builder().post(body).url(HOST + "saveNoteByApp").build()));
        // Only a result of exactly "SUCCESS" counts. Any other reply, including one that is not a
        // JSON object, becomes an IOException whose message carries the reply.
        if (j == null || !"SUCCESS".equals(j.getString("result"))) {
            throw new IOException("saveNoteByApp: " + j);
        }
    }

    /**
     * Blocks until the reply arrives, so it is only called from publish's background thread. The
     * HTTP status is not looked at; callers judge the body. The Response is closed after its body
     * has been read.
     */
    private String call(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
