/*
 * Checks the video section end to end. The TV button lists the videos with an ad row between them,
 * and the first video plays from the stub server and is tracked. Its share menu then sends a text
 * holding a short link, and a feed post. playFirstVideo leaves the player on top, and both tests
 * start from there.
 */
package com.syvotix.layout;

import static com.syvotix.test.AppDriver.dialog;
import static com.syvotix.test.AppDriver.selectMenuItem;
import static com.syvotix.test.AppDriver.texts;
import static com.syvotix.test.AppDriver.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.facebook.android.Facebook;
import com.omniture.AppMeasurement;
import com.syvotix.R;
import com.syvotix.test.AppTestBase;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class VideoTest extends AppTestBase {

    /**
     * This must match AppDriver.PORT, the port the stub server listens on.
     */
    private static final String BASE = "http://127.0.0.1:18089";

    private ItemVideoActivity playFirstVideo() {
        driver.launch().findViewById(R.id.navigationBarButtonTv).performClick();
        // The TV button first shows a dialog; pressing its negative button goes on to the video
        // list.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        VideoActivity videos = (VideoActivity) driver.follow();
        GridView grid = (GridView) videos.findViewById(R.id.itemsGrid);
        assertEquals(Arrays.asList("Morning weather video", "Ad", "Spring festival highlights"), texts(grid));
        // Only the two video rows carry a play icon; the ad row between them has none.
        assertEquals(2, views(grid, ImageView.class).stream().filter(v -> v.getId() == R.id.imgPlay).count());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return (ItemVideoActivity) driver.follow();
    }

    @Test
    public void tvButtonListsTheVideosAndOnePlaysAndIsTracked() {
        ItemVideoActivity player = playFirstVideo();

        VideoView view = (VideoView) player.findViewById(R.id.mainVideoView);
        assertEquals(BASE + "/media/video-1.mp4", shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
        List<Map<String, String>> tracked = AppMeasurement.getTrackedCalls();
        // reduce((a, b) -> b) keeps the last event9 call, so the check sees the video just started
        // rather than an earlier call.
        Map<String, String> videoView = tracked.stream().filter(c -> "event9".equals(c.get("events"))).reduce((a, b) -> b).get();
        assertEquals("mp4", videoView.get("eVar16"));
        assertEquals("Morning weather video", videoView.get("eVar17"));
    }

    @Test
    public void videoIsSharedAsTextAndToFacebook() throws Exception {
        ItemVideoActivity player = playFirstVideo();

        selectMenuItem(player, R.id.storyDetailsMenuItemShare);
        driver.follow().findViewById(R.id.shareAsText).performClick();
        // Picking a share option closes the share screen, which brings the player back on top.
        assertEquals(player, driver.follow());
        // Index 0 is the first outside intent this driver recorded, the text share, which carries
        // the real intent in EXTRA_INTENT.
        Intent text = driver.outsideIntents.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Morning weather video", text.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT),
                text.getStringExtra(Intent.EXTRA_TEXT).matches("Morning weather video\r\n" + BASE + "/s/\\d+"));
        HttpURLConnection shortUrl = (HttpURLConnection) new URL(text.getStringExtra(Intent.EXTRA_TEXT).split("\r\n")[1]).openConnection();
        // Redirects are not followed, so the Location header of the short link's reply can be read
        // directly.
        shortUrl.setInstanceFollowRedirects(false);
        assertEquals(BASE + "/pages/video-1.html", shortUrl.getHeaderField("Location"));

        selectMenuItem(player, R.id.storyDetailsMenuItemShare);
        driver.follow().findViewById(R.id.shareAsFacebookVideo).performClick();
        assertEquals(player, driver.follow());
        // The last recorded dialog call is the one this share just made.
        Facebook.DialogCall call = Facebook.getDialogCalls().get(Facebook.getDialogCalls().size() - 1);
        assertEquals("feed", call.action);
        Bundle post = call.parameters;
        assertEquals(BASE + "/media/video-1.mp4", post.getString("link"));
        assertEquals(BASE + "/media/video-1.mp4", post.getString("source"));
        assertEquals("Morning weather video", post.getString("message"));
    }
}
