/*
 * Tests the story pager and lends its helpers to other tests. webView finds the page on the
 * ViewFlipper's current child, page and indicator read its HTML and position, and swipe moves
 * between stories. The test checks one story's content, swipes both ways across the wrap-around,
 * changes the text size, shares, and reopens with an unknown identifier.
 */
package com.syvotix.layout;

import static com.syvotix.test.AppDriver.selectMenuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.google.ads.GoogleAdView;
import com.syvotix.R;
import com.syvotix.test.AppDriver;
import com.syvotix.test.AppTestBase;

import java.util.Arrays;

import org.junit.Test;

public class StoryTest extends AppTestBase {

    /**
     * Only the current flipper child is read, so after a swipe the helpers see the story now
     * shown.
     */
    static WebView webView(StoryDetailsActivity story) {
        ViewFlipper flipper = (ViewFlipper) story.findViewById(R.id.storyDetailFlipper);
        return (WebView) flipper.getCurrentView().findViewById(R.id.storyDetailContent);
    }

    /** The HTML of the page shown. */
    static String page(StoryDetailsActivity story) {
        return shadowOf(webView(story)).getLastLoadDataWithBaseURL().data;
    }

    /** Drags a finger across the page shown, from x to x. */
    static void swipe(StoryDetailsActivity story, float from, float to) {
        View page = webView(story);
        // Down and then up, at the same height and 10 ms apart; as the tests show, 400 to 100
        // moves to the next story and 100 to 400 to the previous one, and settle lets the flip
        // finish.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, to, 100, 0));
        AppDriver.settle();
    }

    /** The selected position of the indicator, and how many it has. */
    static String indicator(StoryDetailsActivity story) {
        ViewGroup line = (ViewGroup) story.findViewById(R.id.positionIndicatorLine);
        // Every indicator child is checked and the last selected one wins. With none selected the
        // result is "-1 of n"; with the second of four selected it is "1 of 4".
        int selected = -1;
        for (int i = 0; i < line.getChildCount(); i++) {
            selected = line.getChildAt(i).findViewById(R.id.imgPositionIndicator).isSelected() ? i : selected;
        }
        return selected + " of " + line.getChildCount();
    }

    @Test
    public void storySwipesChangesTextSizeAndShares() {
        HomeActivity home = (HomeActivity) driver.launch();
        AppDriver.clickItem(home.findViewById(R.id.topStoriesGrid), "Storms expected Thursday afternoon");
        StoryDetailsActivity story = (StoryDetailsActivity) driver.follow();

        String page = page(story);
        for (String part : Arrays.asList("<h1>Storms expected Thursday afternoon</h1>", "By Lee Morgan", "SPRINGFIELD",
                story.getString(R.string.last_edit) + " ", "/img/story-2.png", "line of <b>thunderstorms</b>", "hail and gusty")) {
            assertTrue(part + " in " + page, page.contains(part));
        }
        // "Storms expected Thursday afternoon" is at index 1 of four stories.
        assertEquals("1 of 4", indicator(story));
        View ad = story.findViewById(R.id.webViewStoryAd);
        // The story's ad is hidden at first.
        assertFalse(ad.isShown());

        // Dragging to the right goes back one, from index 1 to 0; the next such drag wraps from 0
        // to the last story, index 3.
        swipe(story, 100, 400);
        assertTrue(page(story).contains("<h1>Council approves riverfront park</h1>"));
        assertEquals("0 of 4", indicator(story));
        swipe(story, 100, 400);
        assertTrue(page(story).contains("<h1>Local bakery celebrates 50 years</h1>"));
        assertEquals("3 of 4", indicator(story));
        // The ad of a story swiped past is shown again.
        assertTrue(ad.isShown());
        // The ad must be the story ad, sized 300x50.
        assertTrue(((GoogleAdView) ad).getDoubleClickSpec().toString().startsWith("stubtv9/story;sz=300x50"));
        swipe(story, 400, 100);
        // Dragging to the left from the last story wraps forward to index 0.
        assertTrue(page(story).contains("<h1>Council approves riverfront park</h1>"));

        selectMenuItem(story, R.id.storyDetailsMenuItemBiggerText);
        assertEquals(WebSettings.TextSize.LARGER, webView(story).getSettings().getTextSize());
        selectMenuItem(story, R.id.storyDetailsMenuItemSmallerText);
        selectMenuItem(story, R.id.storyDetailsMenuItemSmallerText);
        // Bigger once gives LARGER; smaller twice steps back past the starting size to SMALLER.
        assertEquals(WebSettings.TextSize.SMALLER, webView(story).getSettings().getTextSize());

        selectMenuItem(story, R.id.storyDetailsMenuItemShare);
        driver.follow();
        Intent share = driver.outsideIntents.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the title, a CRLF and a shortened link, produced by exactly one
        // shortener request that carries the story page's URL encoded.
        assertTrue(text, text.matches("Council approves riverfront park\r\n" + AppDriver.server().getBaseUrl() + "/s/\\d+"));
        assertEquals(1, AppDriver.server().getRequestCount("/shorten?url=" + java.net.URLEncoder.encode(AppDriver.server().getBaseUrl() + "/pages/story-1.html")));

        // A selected identifier that matches no story shows the first story, filled.
        story.startActivityForResult(new Intent(story.getIntent())
                .putExtra(TitledDetailsActivity.INTENT_EXTRA_SELECTED_ITEM_IDENTIFIER, "gone"), -1);
        StoryDetailsActivity first = (StoryDetailsActivity) driver.follow();
        assertEquals("0 of 4", indicator(first));
        assertTrue(page(first).contains("<h1>Council approves riverfront park</h1>"));
    }
}
