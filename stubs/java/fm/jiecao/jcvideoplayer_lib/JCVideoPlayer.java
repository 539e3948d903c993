/*
 * Stand-in for the JieCao video player's JCVideoPlayer (fm.jiecao.jcvideoplayer_lib), whose served
 * versions lack the members the app calls: the base of the player views, which keeps the attached ones
 * so that releaseAllVideos can stop them all.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class JCVideoPlayer extends FrameLayout {
    private static final List<JCVideoPlayer> PLAYERS = new ArrayList<>();

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops playback and frees the media player. */
    abstract void release();

    public static void releaseAllVideos() {
        for (JCVideoPlayer p : new ArrayList<>(PLAYERS)) p.release();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PLAYERS.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        PLAYERS.remove(this);
        super.onDetachedFromWindow();
    }
}
