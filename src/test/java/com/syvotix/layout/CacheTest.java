/*
 * Exercises the story data cache through the running app and a stub server whose request counts
 * show when the top stories query is fetched. Tests age a cached copy by moving its cached-at Date
 * back, stop the server to force the offline path, and restart the app to see what was kept. Every
 * test ends by calling AppDriver.server() again.
 */
package com.syvotix.layout;

import static com.syvotix.test.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.android.ampml.service.ItemPersister;
import com.android.xml.loader.cache.XmlDataCache;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.dao.DatabaseHelper;
import com.syvotix.service.ServicesProvider;
import com.syvotix.test.AppDriver;
import com.syvotix.test.AppTestBase;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class CacheTest extends AppTestBase {

    /**
     * The request path the stub server counts; a rise in its count means the cache was bypassed.
     */
    private static final String TOP_STORIES = "/api/query?orgId=ORG1&scId=news&section=top";

    @After
    public void serverBack() {
        AppDriver.server();
    }

    @Test
    public void refreshFetchesPastTheCache() throws Exception {
        HomeActivity home = (HomeActivity) driver.launch();
        int fetched = AppDriver.server().getRequestCount(TOP_STORIES);
        // The served XML is rewritten only while the refresh runs, so the new headline can come
        // only from a fresh fetch, and the count must rise by exactly one.
        AppDriver.withServedData("api/query/top.xml", xml -> xml.replace("Council approves", "Council delays"), () -> {
            AppDriver.selectMenuItem(home, R.id.menuItemRefresh);
            driver.follow();
        });
        assertEquals(fetched + 1, AppDriver.server().getRequestCount(TOP_STORIES));
        assertTrue(texts(home.findViewById(R.id.topStoriesGrid)).contains("Council delays riverfront park"));

        Gallery carousel = (Gallery) home.findViewById(R.id.topStoriesGallery);
        carousel.setTag(null);
        carousel.setSelection(0);
        AppDriver.settle();
        List<String> shown = texts(carousel.getSelectedView());
        assertTrue(shown.toString(), shown.contains("Council delays riverfront park"));
    }

    @Test
    public void expiredCopyReloadsOnResumeOnly() {
        driver.launch();
        int fetched = AppDriver.server().getRequestCount(TOP_STORIES);
        // Pausing and resuming while the copy is fresh must not refetch, so the count stays
        // unchanged.
        driver.stack.get(0).pause().resume();
        driver.follow();
        assertEquals(fetched, AppDriver.server().getRequestCount(TOP_STORIES));

        String url = ApplicationConfiguration.getInstance().getStoryDataUrl();
        // The key pairs the story URL with the model class. The test relies on getting the cache's
        // own Date, so setTime ages the stored copy in place.
        Date cachedAt = XmlDataCache.getCache().getCachedAtForKey(new Pair<String, Class<?>>(url, Document.class));
        // 4 * 60 * 1000 is 240,000 ms, four minutes; the count rising by one below shows that a
        // copy this old is reloaded on resume.
        cachedAt.setTime(cachedAt.getTime() - 4 * 60 * 1000);
        driver.stack.get(0).pause().resume();
        driver.follow();
        assertEquals(fetched + 1, AppDriver.server().getRequestCount(TOP_STORIES));
    }

    @Test
    public void offlineShowsTheLastCopyAlsoAfterARestart() throws Exception {
        driver.launch();
        String url = ApplicationConfiguration.getInstance().getStoryDataUrl();
        Date cachedAt = XmlDataCache.getCache().getCachedAtForKey(new Pair<String, Class<?>>(url, Document.class));
        // 3 * 60 * 60 * 1000 is 10,800,000 ms, which is the 180 minutes the status line must show
        // once the server is down and the grid falls back to this copy.
        cachedAt.setTime(cachedAt.getTime() - 3 * 60 * 60 * 1000);
        AppDriver.stopServer();
        AppDriver.selectMenuItem(driver.top(), R.id.menuItemRefresh);
        List<String> shown = texts(driver.follow().findViewById(R.id.topStoriesGrid));
        assertTrue(shown.toString(), shown.contains("Council approves riverfront park"));
        String status = ((TextView) driver.top().findViewById(R.id.statusTextLineLastUpdatedInfo)).getText().toString();
        assertTrue(status, status.contains("180 minutes"));

        // The same copy still fills the grid after driver.restart.
        shown = texts(driver.restart().findViewById(R.id.topStoriesGrid));
        assertTrue(shown.toString(), shown.contains("Council approves riverfront park"));
    }

    @Test
    public void startDeletesOnlyStoriesSavedLongerAgoThanStoryExpiredDays() throws Exception {
        driver.launch();
        ItemPersister persister = ServicesProvider.getService(ItemPersister.class);
        Item old = new Item();
        old.setIdentifier("old");
        Item recent = new Item();
        recent.setIdentifier("recent");
        persister.createIfNotExist(old);
        persister.createIfNotExist(recent);
        // 31L keeps the product a long: 31 days is 2,678,400,000 ms, above the int maximum of
        // 2,147,483,647.
        old.setSavedAt(new Date(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000));
        // The persister had already stored the item, so the new savedAt reaches the database only
        // through this update.
        DatabaseHelper.getInstance().getItemDao().update(old);

        // The restart runs the deletion named in the test; only the recent item remains.
        driver.restart();
        List<Item> saved = ServicesProvider.getService(ItemPersister.class).readAllItems();
        assertEquals(1, saved.size());
        assertEquals("recent", saved.get(0).getIdentifier());
        assertFalse(saved.get(0).getIdentifier().equals("old"));
    }
}
