/*
 * Stand-in for the TagView library (com.licrafter.tagview), which no registry serves: a small
 * circle marking a point with its tag labels beside it (to the right, or to the left for
 * LEFT_CENTER). Taps on the circle or a label and long presses go to the click listener; with a
 * drag listener set, dragging moves the marked point, reported as fractions of the parent's size.
 * Where the group sits is up to its parent (getAnchorX is the circle's centre).
 */
package com.licrafter.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.licrafter.tagview.views.ITagView;

/**
 * A drag is tracked in raw screen coordinates from the touch-down point. It starts from the
 * circle's centre and the group's vertical middle, in the parent's coordinates. Each move past the
 * touch slop reports (start + offset) / parent size, clamped to 0..1. For example, left 80 plus
 * anchor 20 plus a 50 px move, over a width of 300, gives 0.5. Children keep taps until the slop
 * is passed; then the group intercepts, so a drag begun on a label also moves it. Without a drag
 * listener, or while the parent has zero size, nothing is tracked.
 */
public class TagViewGroup extends LinearLayout {

    public interface OnTagGroupClickListener {
        void onCircleClick(TagViewGroup group);

        void onTagClick(TagViewGroup group, ITagView tag, int index);

        void onLongPress(TagViewGroup group);
    }

    public interface OnTagGroupDragListener {
        void onDrag(TagViewGroup group, float percentX, float percentY);
    }

    private static class TagTextView extends TextView implements ITagView {
        TagTextView(Context context) {
            super(context);
        }
    }

    private final View circle;
    private final LinearLayout labels;
    private OnTagGroupClickListener clickListener;
    private OnTagGroupDragListener dragListener;
    private final int touchSlop;
    private float downX, downY, anchorX0, anchorY0;
    private boolean dragging;

    public TagViewGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int d = dp(14);
        circle = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.WHITE);
        dot.setStroke(dp(3), Color.parseColor("#FF4081"));
        circle.setBackground(dot);
        circle.setLayoutParams(new LayoutParams(d, d));
        circle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onCircleClick(TagViewGroup.this);
            }
        });
        circle.setOnLongClickListener(longPress);
        labels = new LinearLayout(context);
        labels.setOrientation(VERTICAL);
        addView(circle);
        addView(labels);
    }

    private final OnLongClickListener longPress = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null) clickListener.onLongPress(TagViewGroup.this);
            return true;
        }
    };

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    public ITagView addTag(CharSequence text) {
        final TagTextView tag = new TagTextView(getContext());
        tag.setText(text);
        tag.setTextColor(Color.WHITE);
        tag.setTextSize(13);
        tag.setPadding(dp(8), dp(3), dp(8), dp(3));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(160, 0, 0, 0));
        bg.setCornerRadius(dp(10));
        tag.setBackground(bg);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(4), dp(2), dp(4), dp(2));
        labels.addView(tag, lp);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onTagClick(TagViewGroup.this, tag, labels.indexOfChild(tag));
            }
        });
        tag.setOnLongClickListener(longPress);
        return tag;
    }

    public void setDirection(DIRECTION direction) {
        removeAllViews();
        if (direction == DIRECTION.LEFT_CENTER) {
            addView(labels);
            addView(circle);
        } else {
            addView(circle);
            addView(labels);
        }
    }

    /** The circle's centre, in this group's coordinates. */
    public int getAnchorX() {
        return circle.getLeft() + circle.getWidth() / 2;
    }

    public void setOnTagGroupClickListener(OnTagGroupClickListener listener) {
        clickListener = listener;
    }

    public void setOnTagGroupDragListener(OnTagGroupDragListener listener) {
        dragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) && dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        View parent = (View) getParent();
        if (dragListener == null || parent == null || parent.getWidth() == 0 || parent.getHeight() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                anchorX0 = getLeft() + getAnchorX();
                anchorY0 = getTop() + getHeight() / 2f;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX, dy = ev.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    cancelLongPress();
                }
                if (dragging) {
                    float px = Math.max(0f, Math.min(1f, (anchorX0 + dx) / parent.getWidth()));
                    float py = Math.max(0f, Math.min(1f, (anchorY0 + dy) / parent.getHeight()));
                    dragListener.onDrag(this, px, py);
                }
                break;
            default:
                dragging = false;
        }
        return true;
    }
}
