/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
 * no registry serves: a FrameLayout around one content view. Pulling down while the content can't
 * scroll up starts a refresh, pulling up while it can't scroll down starts a load-more (when
 * enabled and there is more data); the header or footer shows in the pulled space until the
 * matching finish call.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private final int spinnerHeight;
    private final int touchSlop;
    private View content;
    private View header;
    private View footer;
    private int[] primaryColors;
    private OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private int state = IDLE;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinnerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is taken as the content here, whereas the library can also take a
        // header and a footer from the layout's own child views. The header and footer set just
        // below replace any others at inflation.
        content = getChildAt(0);
        setRefreshHeader(new MaterialHeader(getContext()));
        setRefreshFooter(new BallPulseFooter(getContext()));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) removeView(header);
        header = (View) refreshHeader;
        if (primaryColors != null) refreshHeader.setPrimaryColors(primaryColors);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        setOffset(state == REFRESHING ? spinnerHeight : state == LOADING ? -spinnerHeight : 0);
    }

    @Override
    public void setRefreshFooter(RefreshFooter refreshFooter) {
        if (footer != null) removeView(footer);
        footer = (View) refreshFooter;
        if (primaryColors != null) refreshFooter.setPrimaryColors(primaryColors);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
        setOffset(state == REFRESHING ? spinnerHeight : state == LOADING ? -spinnerHeight : 0);
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        if (header != null) ((RefreshHeader) header).setPrimaryColors(primaryColors);
        if (footer != null) ((RefreshFooter) footer).setPrimaryColors(primaryColors);
    }

    /**
     * The header opens to full height at once and the listener is called straight away, whereas
     * the library animates the header open before refreshing.
     */
    @Override
    public void autoRefresh() {
        if (state == IDLE) startRefresh();
    }

    @Override
    public void finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            setOffset(0);
        }
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(0, true, false);
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore(0, true, true);
    }

    /**
     * The success flag is ignored in this stub; only the delay and noMore are used. The library
     * passes success on to the footer's finish callback, so a footer can show that loading failed.
     */
    @Override
    public void finishLoadMore(int delayed, boolean success, final boolean noMore) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (noMore) noMoreData = true;
                if (state == LOADING) {
                    state = IDLE;
                    setOffset(0);
                }
            }
        }, delayed);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    private void startRefresh() {
        state = REFRESHING;
        setOffset(spinnerHeight);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = LOADING;
        setOffset(-spinnerHeight);
        loadMoreListener.onLoadMore(this);
    }

    /** Moves the content by offset px (down when positive) and gives the header or footer the space. */
    private void setOffset(int offset) {
        if (content != null) content.setTranslationY(offset);
        if (header != null) header.getLayoutParams().height = Math.max(0, offset);
        if (footer != null) footer.getLayoutParams().height = Math.max(0, -offset);
        requestLayout();
    }

    private void startDrag(float dy) {
        if (dragging || state != IDLE || content == null || Math.abs(dy) < touchSlop) return;
        pullingDown = dy > 0;
        if (pullingDown) {
            dragging = refreshListener != null && !content.canScrollVertically(-1);
        } else {
            dragging = loadMoreListener != null && enableLoadMore && !noMoreData
                    && !content.canScrollVertically(1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                startDrag(dy);
                if (dragging) {
                    // half the finger's travel, up to twice the spinner height, in the pulled direction
                    float offset = Math.min(Math.abs(dy) / 2, 2 * spinnerHeight);
                    setOffset((int) (pullingDown ? offset : -offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float pulled = Math.abs(ev.getY() - downY) / 2;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= spinnerHeight) {
                        if (pullingDown) startRefresh(); else startLoadMore();
                    } else {
                        setOffset(0);
                    }
                }
                return true;
        }
        return true;
    }
}
