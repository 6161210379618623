/*
 * Plays a video whose URL and title come from intent extras, using standard media controls. It
 * then reports the view to the user-behaviour tracker together with the file extension taken from
 * the URL.
 */
package com.syvotix.layout;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.syvotix.R;
import com.syvotix.omniture.IUserBehaviourTracker;
import com.syvotix.service.ServicesProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EntryVideoActivity extends AbstractActivity {

  public static final String SELECTED_ITEM_VIDEO_URL = EntryVideoActivity.class.getName()
      + ".SELECTED_ITEM_VIDEO_URL";
  public static final String SELECTED_ITEM_VIDEO_TITLE = EntryVideoActivity.class.getName()
      + ".SELECTED_ITEM_VIDEO_TITLE";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.entry_video);

    Bundle infoToLoad = getIntent().getExtras();
    // Starts as an empty string, not null, so that Uri.parse and the matcher below always get a
    // string even without the extra.
    String videoUrl = "";
    String videoTitle = null;
    if (infoToLoad != null) {

      if (infoToLoad.getString(SELECTED_ITEM_VIDEO_URL) != null) {
        videoUrl = infoToLoad.getString(SELECTED_ITEM_VIDEO_URL);
      }
      videoTitle = infoToLoad.getString(SELECTED_ITEM_VIDEO_TITLE);
    }

    VideoView videoView = (VideoView)findViewById(R.id.mainVideoView);

    if (videoView != null) {
      videoView.setMediaController(new MediaController(this));

      videoView.setVideoURI(Uri.parse(videoUrl));
      videoView.start();
    }
    IUserBehaviourTracker userBehaviourTracker =
        ServicesProvider.getService(IUserBehaviourTracker.class);

    String fileExtension = "";
    Pattern extensionPattern = Pattern.compile("[^:]+://([^/]+/)+[^\\.]+\\.(.+)");
    Matcher extensionMatcher = extensionPattern.matcher(videoUrl);
    if (extensionMatcher.find()) {
      fileExtension = extensionMatcher.group(2);
    }

    userBehaviourTracker.trackVideoView(fileExtension, videoTitle);
  }
}
