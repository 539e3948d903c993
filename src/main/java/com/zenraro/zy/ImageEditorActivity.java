/*
 * Shows the chosen photos in a banner that does not auto-play and lets the user place tag groups
 * on each one. The photo names come from the comma-separated "photos" preference and are looked up
 * under "LxyForB" on external storage. The shared photoIdx, kept up to date by the page-change
 * listener, links the banner page, the photo a new tag group is stamped with, and the filter that
 * picks which groups the tag view shows. On save, every group is written into JSON per photo with
 * coordinates scaled to a 375 base, stored under "photoAndTags", and control passes to
 * SaveNoteActivity.
 */
package com.zenraro.zy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.licrafter.tagview.TagViewGroup;
import com.licrafter.tagview.views.ITagView;
import com.zenraro.zy.common.SPUtils;
import com.welnenor.model.TagGroupModel;
import com.welnenor.utils.DataRepo;
import com.welnenor.views.TagEditDialog;
import com.welnenor.views.TagImageView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageEditorActivity extends AppCompatActivity implements View.OnClickListener, TagEditDialog.OnTagEditDialogClickListener {

    Banner banner;
    private TagImageView mTagImageView;
    private ImageView mCreateBtn, mSaveBtn;
    private TagEditDialog mDialog;

    /**
     * tmpphotolist holds bare names and photolist the full paths given to the banner; index i
     * means the same photo in both, and it also matches the banner page and a tag group's
     * photoIdx.
     */
    ArrayList<String> tmpphotolist = new ArrayList<>();
    ArrayList<String> photolist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);

        // Stores "all" under "tagType" each time the editor opens, before the tag dialog is
        // created.
        SPUtils.put(this, "tagType", "all");

        String photos = SPUtils.getAsString(getApplicationContext(), "photos");
        // "a.jpg,b.jpg" splits into two names; an empty string splits into one empty name, so the
        // length check here is always true.
        String[] photoArr = photos.split(",");
        if (photoArr.length > 0) {
            for (int i = 0; i < photoArr.length; i++) {
                tmpphotolist.add(photoArr[i]);
            }
            Log.i("tmpphotolist", tmpphotolist.toString());
        }

        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LxyForB/";
        Log.i("photo:", filePath);
        for (int i = 0; i < tmpphotolist.size(); i++) {
            Log.i("photo:", tmpphotolist.get(i));
            // For example "a.jpg" becomes the external-storage path ending in "/LxyForB/a.jpg".
            photolist.add(filePath + tmpphotolist.get(i));
        }

        bindOnClick();
        initPage();

    }


    private void initPage() {
        banner = findViewById(R.id.banner);
        // The banner starts before mTagImageView is assigned; tagmodels is still empty here, so an
        // early page selection makes reshowTags return without touching the view.
        startBanner();

        mTagImageView = findViewById(R.id.tagImageView);
        mDialog = new TagEditDialog(this, this);
        mCreateBtn = findViewById(R.id.createBtn);
        mSaveBtn = findViewById(R.id.saveButton);
        //添加图片编辑标签组功能 必须有
        mTagImageView.setEditMode(true);
        mTagImageView.setTagGroupClickListener(mTagGroupClickListener);
        mTagImageView.setTagGroupScrollListener(mTagGroupDragListener);
        mSaveBtn.setOnClickListener(this);
        mCreateBtn.setOnClickListener(this);

    }

    private void startBanner() {
        banner.setOnPageChangeListener(onPageChangeListener);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new GlideImageLoader());   //图片加载器
        //设置图片集合
        banner.setImages(photolist);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);

        //关闭自动轮播
        banner.isAutoPlay(false);
        // start applies the style, loader, images and animation set above, so those calls must
        // come before it.
        banner.start();

    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // photoIdx must change before reshowTags runs, because the filter and later tag
            // creation both read it.
            photoIdx = i;
            reshowTags();
            Log.i("onPageSelected", String.valueOf(i));
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void bindOnClick() {
        findViewById(R.id.returnBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createBtn:
                mDialog.show();
                break;

            case R.id.saveButton:
                SPUtils.put(getApplicationContext(), "noteType", "image");
                setResult(RESULT_OK);
                // This assigns a reference and makes no copy: DataRepo.tagGroupList and tagmodels
                // are the same list afterwards.
                DataRepo.tagGroupList = tagmodels;

                JSONArray photoAndTagsArray = new JSONArray();

                // The loop walks photo indices, which are the same values stored as each group's
                // photoIdx.
                for (int i = 0; i < tmpphotolist.size(); i++) {

                    JSONObject photoAndTags = new JSONObject();


                    try {
                        photoAndTags.put("imgUrl",tmpphotolist.get(i));

                        JSONArray tagModelsTmpArray = new JSONArray();

                        for (int j = 0; j < DataRepo.tagGroupList.size(); j++) {
                            TagGroupModel model = DataRepo.tagGroupList.get(j);
                            // Groups that belong to other photos are skipped, so each photo's
                            // array holds only its own tags.
                            if (model.getPhotoIdx() == i) {
                                String direct = "left";
                                // Only the first tag of a group is used, for both direction and
                                // text: direction 0 gives "right" and any other value gives
                                // "left".
                                if (model.getTags().get(0).getDirection() == 0) {
                                    direct = "right";
                                }
                                //标签数组：（{photoIdx,id,style,baseSize,x,y,type，txt}）
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("photoIdx",i);
                                jsonObject.put("id",model.getId());
                                jsonObject.put("style",direct);
                                jsonObject.put("basesize",375);
                                // Percentages are scaled to the 375 base: percentX 0.4 gives x
                                // 150.0.
                                jsonObject.put("x",model.getPercentX()*375);
                                jsonObject.put("y",model.getPercentY()*375);
                                jsonObject.put("type",model.getTagType());
                                jsonObject.put("txt",model.getTags().get(0).getName());
                                tagModelsTmpArray.put(jsonObject);
                            }
                        }
                        // tagIdList holds the array as a JSON string, not a nested array, so
                        // whoever reads it must parse it a second time.
                        photoAndTags.put("tagIdList",tagModelsTmpArray.toString());
                        photoAndTagsArray.put(photoAndTags);
                    } catch (Exception e) {
                        // Any exception, such as a group with no tags making get(0) throw, drops
                        // the whole entry for that photo, and the loop goes on to the next one.
                        continue;
                    }
                }
                Log.i("photoAndTags", photoAndTagsArray.toString());

                // The saved JSON holds one object per photo that did not throw, each with its
                // "imgUrl" name and its "tagIdList".
                SPUtils.put(getApplicationContext(), "photoAndTags", photoAndTagsArray.toString());
                openSavePage();

                break;
        }

    }

    private void openSavePage() {
        // finish only schedules closing, so SaveNoteActivity is still started and this editor is
        // not left under it.
        finish();
        Intent intent = new Intent();
        intent.setClass(this, SaveNoteActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCancel() {
        mDialog.dismiss();
    }

    @Override
    public void onSendTagItem(long id, String content) {
        // A sent tag item is only logged and creates no tag group.
        Log.i("onSendTagItem:", content);
    }


    /**
     * Holds every tag group across all photos; the tag view only ever receives the subset for
     * photoIdx.
     */
    List<TagGroupModel> tagmodels = new ArrayList<>();
    int photoIdx = 0;

    @Override
    public void onTagGroupCreated(TagGroupModel model) {
        //记录标签组所属图片后刷新显示
        model.setPhotoIdx(photoIdx);
        // The group is stamped with the current page first, so the filter in reshowTags and the
        // save loop can match it to its photo.
        tagmodels.add(model);

        reshowTags();

        mDialog.dismiss();
    }

    private void reshowTags() {
        if (tagmodels.size() > 0) {
            //只显示当前图片的标签组
            List<TagGroupModel> taglist = new ArrayList<>();
            for (int i = 0; i < tagmodels.size(); i++) {
                TagGroupModel model = tagmodels.get(i);
                if (model.getPhotoIdx() == photoIdx) {
                    taglist.add(model);
                }
            }
            // A new filtered list is built on every call; if groups exist but none belong to the
            // current photo, the view gets an empty list and shows no tags.
            mTagImageView.setTagList(taglist);
        }

    }

    private TagViewGroup.OnTagGroupClickListener mTagGroupClickListener = new TagViewGroup.OnTagGroupClickListener() {

        @Override
        public void onCircleClick(final TagViewGroup tagGroup) {
            Toast.makeText(ImageEditorActivity.this, "点击中心圆", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onTagClick(TagViewGroup tagGroup, ITagView iTagView, int position) {
            // Tag clicks go to the tag view, which handles the clicked group, tag and position.
            mTagImageView.onTagClicked(tagGroup, iTagView, position);
        }

        @Override
        public void onLongPress(final TagViewGroup tagGroup) {

            new AlertDialog.Builder(ImageEditorActivity.this)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The group is removed from the tag view and from tagmodels only after
                            // the user confirms with the positive button; the negative button just
                            // closes the dialog.
                            tagmodels.remove(mTagImageView.removeTagGroup(tagGroup));
                            dialog.dismiss();
                        }
                    })
                    .setTitle("删除标签组")
                    .setMessage("你确定要删除该标签组吗？")
                    .create().show();
        }
    };

    private TagViewGroup.OnTagGroupDragListener mTagGroupDragListener = new TagViewGroup.OnTagGroupDragListener() {
        @Override
        public void onDrag(TagViewGroup tagGroup, float percentX, float percentY) {
            // Forwards the dragged group's new position, given as percentages of the image, to the
            // tag view.
            mTagImageView.onDrag(tagGroup, percentX, percentY);
        }
    };

}
