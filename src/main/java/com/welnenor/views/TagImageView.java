package com.welnenor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.licrafter.tagview.DIRECTION;
import com.licrafter.tagview.TagViewGroup;
import com.licrafter.tagview.views.ITagView;
import com.welnenor.model.TagGroupModel;
import com.welnenor.utils.DirectionUtils;

import java.util.List;

/**
 * Overlay on the photo that shows one TagViewGroup per TagGroupModel at the model's point. Each
 * group keeps its model as its tag, so dragging and flipping change the very models the editor
 * saves. In edit mode groups can be dragged and a tapped label switches sides.
 */
public class TagImageView extends FrameLayout {

    private boolean editMode;
    private TagViewGroup.OnTagGroupClickListener clickListener;
    private TagViewGroup.OnTagGroupDragListener dragListener;

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (int i = 0; i < getChildCount(); i++) {
            ((TagViewGroup) getChildAt(i)).setOnTagGroupDragListener(editMode ? dragListener : null);
        }
    }

    public void setTagGroupClickListener(TagViewGroup.OnTagGroupClickListener listener) {
        clickListener = listener;
    }

    public void setTagGroupScrollListener(TagViewGroup.OnTagGroupDragListener listener) {
        dragListener = listener;
    }

    /** Replaces all groups shown by one group per model. */
    public void setTagList(List<TagGroupModel> models) {
        removeAllViews();
        for (TagGroupModel model : models) {
            TagViewGroup group = new TagViewGroup(getContext());
            for (TagGroupModel.Tag tag : model.getTags()) {
                group.addTag(tag.getName());
            }
            group.setTag(model);
            showDirection(group);
            group.setOnTagGroupClickListener(clickListener);
            group.setOnTagGroupDragListener(editMode ? dragListener : null);
            addView(group, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void showDirection(TagViewGroup group) {
        TagGroupModel model = (TagGroupModel) group.getTag();
        if (!model.getTags().isEmpty()) {
            group.setDirection(DirectionUtils.getDirection(model.getTags().get(0).getDirection()));
        }
    }

    /** In edit mode a tapped label moves to the other side of its point. */
    public void onTagClicked(TagViewGroup group, ITagView tagView, int position) {
        if (!editMode) {
            return;
        }
        TagGroupModel.Tag tag = ((TagGroupModel) group.getTag()).getTags().get(position);
        boolean left = DirectionUtils.getDirection(tag.getDirection()) == DIRECTION.LEFT_CENTER;
        tag.setDirection(DirectionUtils.getValue(left ? DIRECTION.RIGHT_CENTER : DIRECTION.LEFT_CENTER));
        showDirection(group);
    }

    /** Removes the group from the view and returns its model, so the caller can drop it too. */
    public TagGroupModel removeTagGroup(TagViewGroup group) {
        removeView(group);
        return (TagGroupModel) group.getTag();
    }

    public void onDrag(TagViewGroup group, float percentX, float percentY) {
        TagGroupModel model = (TagGroupModel) group.getTag();
        model.setPercentX(percentX);
        model.setPercentY(percentY);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left, h = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            TagViewGroup group = (TagViewGroup) getChildAt(i);
            TagGroupModel model = (TagGroupModel) group.getTag();
            int l = Math.round(model.getPercentX() * w) - group.getAnchorX();
            int t = Math.round(model.getPercentY() * h) - group.getMeasuredHeight() / 2;
            group.layout(l, t, l + group.getMeasuredWidth(), t + group.getMeasuredHeight());
        }
    }
}
