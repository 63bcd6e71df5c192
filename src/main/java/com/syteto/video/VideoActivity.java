package com.syteto.video;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.syteto.tusba.R;

import tools.Tools;
import tools.Variables;

/**
 * Plays the video at Variables.URL_VIDEO, set by the info screens from their first videoFiles entry.
 */
public class VideoActivity extends AppCompatActivity {

    VideoView video_videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        video_videoView = (VideoView) findViewById(R.id.video_videoView);
        video_videoView.setMediaController(new MediaController(this));
        video_videoView.setVideoURI(Uri.parse(Variables.URL_VIDEO));
        video_videoView.start();
    }

    @Override
    protected void onResume() {
        Tools.dealWithPageVisit(this, "VIDEO", "", Variables.ReferType.VIDEO);
        super.onResume();
    }
}
