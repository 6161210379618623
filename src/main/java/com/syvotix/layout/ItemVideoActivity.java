/*
 * Adds a share menu to the video player. The share item starts ShareVideoActivity with the share
 * text, video URL and video title taken from this activity's own intent extras. Any other menu
 * item is left to the base handling.
 */
package com.syvotix.layout;

import android.util.Pair;
import android.view.MenuItem;

import com.syvotix.R;

public class ItemVideoActivity extends EntryVideoActivity {

  /**
   * Extra key that the starting activity sets for the share text. It is passed on unchanged as
   * ShareVideoActivity's text extra.
   */
  public static final String SELECTED_ITEM_SHARE_TEXT = ItemVideoActivity.class.getName()
      + ".SELECTED_ITEM_SHARE_TEXT";

  @Override
  protected Integer getContextMenuResourceIdentifier() {
    return R.menu.story_video;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Stays true when the share item is handled here; otherwise it takes the base class result.
    boolean result = true;
    int itemId = item.getItemId();

    if (R.id.storyDetailsMenuItemShare == itemId) {

      // The URL and title are read with the same extra keys EntryVideoActivity uses for playback,
      // so the shared values match the video being played.
      startActivityWithExtra(ShareVideoActivity.class,
                             new Pair<String, String>(ShareVideoActivity.INTENT_EXTRA_TEXT_TO_SHARE,
                                                      getIntent()
                                                          .getStringExtra(SELECTED_ITEM_SHARE_TEXT)),
                             new Pair<String, String>(ShareVideoActivity.INTENT_EXTRA_URL_TO_SHARE,
                                                      getIntent()
                                                          .getStringExtra(SELECTED_ITEM_VIDEO_URL)),
                             new Pair<String, String>(ShareVideoActivity.INTENT_EXTRA_TITLE_TO_SHARE,
                                                      getIntent()
                                                          .getStringExtra(SELECTED_ITEM_VIDEO_TITLE))
      );
    }
    else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }
}
