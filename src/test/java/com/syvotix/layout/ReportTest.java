/*
 * Tests the MyReport screen's photo and video tabs. openGallery walks from launch to a tab and
 * then a gallery, checking the tab's list and its ad on the way. Each test then opens one item and
 * checks what it shows, and also checks that some items are left out of the galleries.
 */
package com.syvotix.layout;

import static com.syvotix.test.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.VideoView;

import com.google.ads.GoogleAdView;
import com.syvotix.R;
import com.syvotix.test.AppDriver;
import com.syvotix.test.AppTestBase;

import java.util.List;

import org.junit.Test;

public class ReportTest extends AppTestBase {

    /** Opens MyReport from the start, then the tab and the gallery at the positions given. */
    private PhotoVideoGalleryContentActivity openGallery(int tab, int gallery) {
        // Tab positions used here are 1 for photos and 2 for videos; the ad's key values must name
        // the matching report section.
        driver.launch().findViewById(R.id.navigationBarButtonReport).performClick();
        TabHost tabs = (TabHost) driver.follow().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(tab).performClick();
        driver.follow();
        View content = tabs.getCurrentView();
        // Each tab lists the same two galleries followed by an ad row.
        assertEquals(List.of("Weather photos", "Community", "Ad"), texts(content));
        GoogleAdView ad = (GoogleAdView) content.findViewById(R.id.webViewReprotBottomAd);
        assertTrue(ad.getDoubleClickSpec().getKeyValues(), ad.getDoubleClickSpec().getKeyValues().contains(tab == 1 ? "report_photo" : "report_video"));
        GridView grid = (GridView) content.findViewById(R.id.itemsGrid);
        // The gallery position is the grid child clicked: 0 for "Weather photos" and 1 for
        // "Community".
        grid.performItemClick(grid.getChildAt(gallery), gallery, gallery);
        return (PhotoVideoGalleryContentActivity) driver.follow();
    }

    @Test
    public void photosTabOpensGalleryAndPhotoPager() {
        PhotoVideoGalleryContentActivity gallery = openGallery(1, 0);
        assertEquals("Weather photos", gallery.getTitle());
        List<String> shown = texts(gallery.findViewById(R.id.itemsGrid));
        assertTrue(shown.toString(), shown.containsAll(List.of("Double rainbow over the river", "Hail on the porch")));
        // "Funnel cloud near the airport" must not appear among the photos shown.
        assertFalse(shown.contains("Funnel cloud near the airport"));

        GridView photos = (GridView) gallery.findViewById(R.id.itemsGrid);
        // The row position is taken from the shown texts, so the click works whatever order the
        // gallery uses.
        int position = shown.indexOf("Double rainbow over the river");
        photos.performItemClick(photos.getChildAt(position), position, position);
        TitledDetailsActivity<?> pager = (TitledDetailsActivity<?>) driver.follow();
        String page = shadowOf((WebView) pager.findViewById(R.id.storyDetailContent)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h1>Double rainbow over the river</h1>"));
        // The photo is embedded from the server's base URL with a width of 250.
        assertTrue(page, page.contains("src=\"" + AppDriver.server().getBaseUrl() + "/img/photo-1.png\" width=\"250\""));
    }

    @Test
    public void videosTabPlaysGalleryVideo() {
        PhotoVideoGalleryContentActivity gallery = openGallery(2, 1);
        List<String> shown = texts(gallery.findViewById(R.id.itemsGrid));
        assertTrue(shown.toString(), shown.contains("School choir sings the anthem"));
        assertFalse(shown.contains("Parade on Main Street"));
        GridView videos = (GridView) gallery.findViewById(R.id.itemsGrid);
        int position = shown.indexOf("School choir sings the anthem");
        videos.performItemClick(videos.getChildAt(position), position, position);
        // The video screen must load the chosen item's file and be playing as soon as it opens.
        VideoView video = (VideoView) driver.follow().findViewById(R.id.mainVideoView);
        assertEquals(AppDriver.server().getBaseUrl() + "/media/report-2.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }
}
