/*
 * Stand-in for PDFView (com.joanzapata.pdfview), which no registry serves: a view that shows one page
 * of a PDF file at a time, rendered by android.graphics.pdf.PdfRenderer, turned by a swipe, calling
 * the load, page and draw listeners. Where no renderer can run (e.g. on the JVM host) each page is a
 * plain "page N" placeholder, the pages being counted from the file.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike the library's PDFView, which lets the user scroll through pages and zoom in on them, this
 * stub has no zoom or scrolling. It draws a single page scaled to the view's width and changes
 * page only when a swipe covers more than an eighth of the view.
 */
public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PdfRenderer renderer;
    private Bitmap bitmap;
    private Configurator config;
    private int page, pageCount;
    private float downX, downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(null, assetName);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public class Configurator {
        private final File file;
        private final String asset;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnDrawListener onDraw;
        private boolean minimap, vertical, swipe = true;

        Configurator(File file, String asset) {
            this.file = file;
            this.asset = asset;
        }

        /** The page shown first, counted from 1. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            onDraw = listener;
            return this;
        }

        /** Shows "page / count" in a corner. */
        public Configurator showMinimap(boolean show) {
            // In the library, the minimap is a small overview of the page that marks the part
            // currently visible. In this stub it is only a "page / count" text.
            minimap = show;
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        /** Opens the file on the calling thread; the view and the listeners are updated on the main thread. */
        public void load() {
            final Configurator c = this;
            final int count = open(c);
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    config = c;
                    pageCount = count;
                    if (count == 0) return;
                    if (c.onLoad != null) c.onLoad.loadComplete(count);
                    goTo(Math.max(0, Math.min(count - 1, c.defaultPage - 1)), true);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) show.run();
            else new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** Returns the page count, 0 when the file can't be read as a PDF. */
    private int open(Configurator c) {
        if (renderer != null) renderer.close();
        renderer = null;
        File file = c.file;
        try {
            if (file == null) {
                file = new File(getContext().getCacheDir(), c.asset.replace('/', '_'));
                InputStream in = getContext().getAssets().open(c.asset);
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                out.close();
                in.close();
            }
            try {
                PdfRenderer r = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                if (r.getPageCount() > 0) {
                    renderer = r;
                    return r.getPageCount();
                }
                r.close();
            } catch (Throwable e) {
                Log.w("PDFView", "no renderer for " + file + ": " + e);
            }
            return countPages(file);
        } catch (IOException e) {
            Log.e("PDFView", "cannot read " + (c.file != null ? c.file : c.asset), e);
            return 0;
        }
    }

    /** Counts the page objects of a PDF file; 0 if it is not one. */
    private static int countPages(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] data = new byte[(int) f.length()];
        f.readFully(data);
        f.close();
        String text = new String(data, "ISO-8859-1");
        if (!text.startsWith("%PDF")) return 0;
        int n = 0;
        for (Matcher m = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(text); m.find(); ) n++;
        return Math.max(1, n);
    }

    private void goTo(int p, boolean force) {
        if (p < 0 || p >= pageCount || (p == page && !force)) return;
        page = p;
        render();
        if (config.onPageChange != null) config.onPageChange.onPageChanged(page + 1, pageCount);
        invalidate();
    }

    private void render() {
        bitmap = null;
        if (renderer == null) return;
        try {
            PdfRenderer.Page pdfPage = renderer.openPage(page);
            int w = getWidth() > 0 ? getWidth() : pdfPage.getWidth();
            Bitmap b = Bitmap.createBitmap(w, Math.max(1, w * pdfPage.getHeight() / pdfPage.getWidth()), Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.WHITE);
            pdfPage.render(b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pdfPage.close();
            bitmap = b;
        } catch (Throwable e) {
            Log.w("PDFView", "page " + (page + 1) + " not rendered: " + e);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pageCount > 0) render();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) return;
        float w = getWidth(), h = getHeight();
        if (bitmap != null) {
            h = bitmap.getHeight() * w / bitmap.getWidth();
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, (int) w, (int) h), null);
        } else {
            canvas.drawColor(Color.WHITE);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(w / 12);
            canvas.drawText("page " + (page + 1), w / 2, h / 2, paint);
        }
        if (config.minimap) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(w / 24);
            canvas.drawText((page + 1) + " / " + pageCount, w - w / 10, getHeight() - w / 24, paint);
        }
        if (config.onDraw != null) config.onDraw.onLayerDrawn(canvas, w, h, page + 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config == null || !config.swipe || pageCount == 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float delta = config.vertical ? event.getY() - downY : event.getX() - downX;
            if (Math.abs(delta) > (config.vertical ? getHeight() : getWidth()) / 8f) goTo(delta < 0 ? page + 1 : page - 1, false);
        }
        return true;
    }
}
