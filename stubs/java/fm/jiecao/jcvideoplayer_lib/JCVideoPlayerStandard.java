/*
 * Stand-in for the JieCao video player's JCVideoPlayerStandard (fm.jiecao.jcvideoplayer_lib), whose
 * served versions lack setUp(String,String), ivStart and ivBack: the platform VideoView with a title,
 * a start button that plays the URL given to setUp, and a back button.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView ivStart;
    public ImageView ivBack;
    private final VideoView videoView;
    private final TextView titleView;
    private String url;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(120, 30, 30, 30);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        ivBack = new ImageView(context);
        ivBack.setImageResource(android.R.drawable.ic_menu_revert);
        addView(ivBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        ivStart = new ImageView(context);
        ivStart.setImageResource(android.R.drawable.ic_media_play);
        addView(ivStart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ivStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url == null) return;
                videoView.setVideoURI(Uri.parse(url));
                videoView.start();
                ivStart.setVisibility(View.GONE);
            }
        });
    }

    public void setUp(String url, String title) {
        this.url = url;
        titleView.setText(title);
    }

    @Override
    void release() {
        videoView.stopPlayback();
        ivStart.setVisibility(View.VISIBLE);
    }
}
