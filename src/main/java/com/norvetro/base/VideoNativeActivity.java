package com.norvetro.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Plays the video file given as "patch", titled "title", with a play/pause and a share button.
 */
public abstract class VideoNativeActivity extends AppCompatActivity {

    @BindView(R.id.video_view)
    protected VideoView mVideoView;
    @BindView(R.id.play_pause)
    Button buttonPlay;
    @BindView(R.id.share)
    Button buttonShare;

    protected String patch;
    protected String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_native);
        ButterKnife.bind(this);
        patch = getIntent().getStringExtra("patch");
        title = getIntent().getStringExtra("title");
        setTitle(title);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPause();
            }
        });
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });
        mVideoView.setVideoPath(patch);
        mVideoView.start();
    }

    public abstract void shareVideo();

    public void playPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            buttonPlay.setText(R.string.play);
        } else {
            mVideoView.start();
            buttonPlay.setText(R.string.pause);
        }
    }
}
