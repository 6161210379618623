/*
 * Drives the home screen's More and Search tabs and checks the lists, story pager positions and
 * analytics they produce. Each test launches the app, switches tab through openTab and then
 * asserts on view texts. The pager assertions show that section headers and ad rows appear in the
 * lists but are skipped when counting pager items.
 */
package com.syvotix.layout;

import static com.syvotix.test.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TabHost;

import com.omniture.AppMeasurement;
import com.syvotix.R;
import com.syvotix.test.AppDriver;
import com.syvotix.test.AppTestBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class MoreAndSearchTest extends AppTestBase {

    /**
     * Selecting by tag and then following lets the tab's content load before the caller reads it.
     */
    private void openTab(AbstractTabBarActivity<?> screen, String tab) {
        ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        driver.follow();
    }

    @Test
    public void moreTabShowsSectionsAndACategoryOpensItsList() {
        HomeActivity home = (HomeActivity) driver.launch();
        openTab(home, HomeActivity.TAB_ID_MORE);
        // The expected list mixes section headers ("News", "Station") and an ad row in with the
        // stories, so header and ad rows must keep yielding text.
        assertEquals(Arrays.asList("News", "Ad", "Local news", "Park district opens new trail", "Station", "Traffic cameras", "Weather blog"),
                texts(home.findViewById(R.id.moreTabListWithSections)));

        AppDriver.clickItem(home.findViewById(R.id.moreTabListWithSections), "Local news");
        CategoryItemsListActivity category = (CategoryItemsListActivity) driver.follow();
        assertEquals("Local news", category.getTitle().toString());
        assertEquals(Arrays.asList("Library extends weekend hours", "Ad", "Farmers market returns to the park", "Council approves riverfront park"),
                texts(category.findViewById(R.id.itemsGrid)));
        AppDriver.clickItem(category.findViewById(R.id.itemsGrid), "Farmers market returns to the park");
        StoryDetailsActivity story = (StoryDetailsActivity) driver.follow();
        assertTrue(StoryTest.page(story).contains("<h1>Farmers market returns to the park</h1>"));
        // The grid shows four rows, but the ad is not a story, so the pager has three items and
        // "Farmers market returns to the park", the second story, is at index 1.
        assertEquals("1 of 3", StoryTest.indicator(story));
    }

    @Test
    public void aStoryInAMoreSectionOpensAmongTheSectionItemsWithoutHeaders() {
        HomeActivity home = (HomeActivity) driver.launch();
        openTab(home, HomeActivity.TAB_ID_MORE);
        AppDriver.clickItem(home.findViewById(R.id.moreTabListWithSections), "Park district opens new trail");
        StoryDetailsActivity story = (StoryDetailsActivity) driver.follow();
        assertTrue(StoryTest.page(story).contains("<h1>Park district opens new trail</h1>"));
        // Of the More rows only "Local news", "Park district opens new trail", "Traffic cameras"
        // and "Weather blog" are pager items; "Park district opens new trail" is the second of
        // those four, hence "1 of 4".
        assertEquals("1 of 4", StoryTest.indicator(story));
        // Dragging from x 400 to x 100 moves forward to the next section item, index 2.
        StoryTest.swipe(story, 400, 100);
        assertTrue(StoryTest.page(story).contains("<h1>Traffic cameras</h1>"));
    }

    @Test
    public void homeSearchListsTheServedStoriesWithTheWord() {
        HomeActivity home = (HomeActivity) driver.launch();
        openTab(home, "SEARCH");
        EditText keyword = (EditText) home.findViewById(R.id.searchKeyword);
        keyword.setText("volcano");
        home.findViewById(R.id.buttonSearch).performClick();
        driver.follow();
        // A word that no served story contains leaves the result list empty.
        assertEquals(Collections.emptyList(), texts(home.findViewById(R.id.searchListWithSections)));

        keyword.setText("riverfront");
        home.findViewById(R.id.buttonSearch).performClick();
        driver.follow();
        assertEquals(Arrays.asList("Park district opens new trail", "Council approves riverfront park"),
                texts(home.findViewById(R.id.searchListWithSections)));
        // Only the last tracked call is read, so it must be the one made for the riverfront
        // search.
        Map<String, String> tracked = AppMeasurement.getTrackedCalls().get(AppMeasurement.getTrackedCalls().size() - 1);
        // The search is reported as event8, with the keyword in eVar24 and the result count, 2, in
        // eVar26.
        assertEquals(Arrays.asList("event8", "riverfront", "2"), Arrays.asList(tracked.get("events"), tracked.get("eVar24"), tracked.get("eVar26")));
        AppDriver.clickItem(home.findViewById(R.id.searchListWithSections), "Council approves riverfront park");
        assertTrue(StoryTest.page((StoryDetailsActivity) driver.follow()).contains("<h1>Council approves riverfront park</h1>"));
    }
}
