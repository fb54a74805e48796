/*
 * Shows a single video through the inherited native player, started with a file path under the
 * "patch" extra and a title. Sharing hands that path to Utils.shareFile as a video. A tap on
 * play/pause while the video is playing first triggers the rate dialog, then the base class
 * handles the tap.
 */
package com.norvetro.savefrom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvetro.base.Utils;
import com.norvetro.base.VideoNativeActivity;

public class MediaViewActivity extends VideoNativeActivity {

    public static void showActivity(Context c, String path, String title){
        Intent intent = new Intent(c, MediaViewActivity.class);
        intent.putExtra("patch", path);
        intent.putExtra("title", title);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void shareVideo() {
        Utils.shareFile(this, patch, title, "video");
    }

    @Override
    public void playPause() {
        // isPlaying is checked before super.playPause, so the dialog comes with the pausing tap.
        if (mVideoView.isPlaying()){
            DialogHelper.showRateDialog(this);
        }
        super.playPause();
    }

}
