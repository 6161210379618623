/*
 * Checks both ways web content opens. One is the More tab's Traffic cameras item. The other is a
 * link in a story's page, which the story's WebViewClient takes over and sends to the same in-app
 * web screen and URL.
 */
package com.syvotix.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TabHost;

import com.syvotix.R;
import com.syvotix.test.AppDriver;
import com.syvotix.test.AppTestBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class WebContentTest extends AppTestBase {

    private static WebView webContent(WebContentActivity web) {
        return (WebView) web.findViewById(R.id.webContent);
    }

    @Test
    public void webItemAndStoryLinkOpenTheirPages() {
        HomeActivity home = (HomeActivity) driver.launch();
        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(HomeActivity.TAB_ID_MORE);
        driver.follow();
        AppDriver.clickItem(home.findViewById(R.id.moreTabListWithSections), "Traffic cameras");
        WebContentActivity web = (WebContentActivity) driver.follow();
        // The expected URL is built from the running stub server's base URL, so it holds whatever
        // port the server uses.
        String traffic = AppDriver.server().getBaseUrl() + "/pages/traffic.html";
        assertEquals(traffic, shadowOf(webContent(web)).getLastLoadedUrl());
        assertEquals("Live traffic cameras", web.getTitle().toString());
        driver.back();

        tabs.setCurrentTabByTag(HomeActivity.TAB_ID_TOP_STORIES);
        driver.follow();
        AppDriver.clickItem(home.findViewById(R.id.topStoriesGrid), "Bridge repairs close Main Street");
        StoryDetailsActivity story = (StoryDetailsActivity) driver.follow();
        // The link's href is read from the story's HTML and then handed to the client as if the
        // user had tapped it.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">traffic cameras</a>").matcher(StoryTest.page(story));
        assertTrue(link.find());
        WebView page = StoryTest.webView(story);
        // true means the app handled the URL itself instead of letting the story's WebView load
        // it. follow then returns the web screen it started.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
        assertEquals(traffic, shadowOf(webContent((WebContentActivity) driver.follow())).getLastLoadedUrl());
    }
}
