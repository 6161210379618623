/*
 * Exercises the MyView screen, reached from the navigation bar's user button: saving and deleting
 * a story, searching from MyView, the alerts setting and the About tab. Each test starts at launch
 * and answers the start-up alerts dialog, choosing yes or no as it needs. openMyView accepts
 * alerts, which is why the settings test begins with alerts on.
 */
package com.syvotix.layout;

import static com.syvotix.test.AppDriver.dialog;
import static com.syvotix.test.AppDriver.selectMenuItem;
import static com.syvotix.test.AppDriver.texts;
import static com.syvotix.test.AppDriver.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.github.droidfu.widgets.WebImageView;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.test.AppDriver;
import com.syvotix.test.AppTestBase;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import org.junit.Test;

public class MyViewTest extends AppTestBase {

    /**
     * Answers yes to the alerts dialog on the way, so the returned screen has alerting switched
     * on; settle lets the chosen tab finish loading.
     */
    private MyViewActivity openMyView(String tab) {
        Activity home = driver.launch();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        home.findViewById(R.id.navigationBarButtonUser).performClick();
        MyViewActivity myView = (MyViewActivity) driver.follow();
        ((TabHost) myView.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        AppDriver.settle();
        return myView;
    }

    @Test
    public void savedStoryIsListedOpensAndIsDeletedOnYesOnly() {
        GridView stories = (GridView) driver.launch().findViewById(R.id.topStoriesGrid);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Position 1 of the top stories grid is the story that later shows as saved, "Council
        // approves riverfront park".
        stories.performItemClick(stories.getChildAt(1), 1, 1);
        Activity story = driver.follow();
        selectMenuItem(story, R.id.storyDetailsMenuItemFavorite);
        // Saving confirms through a dialog whose message must be the saved-successfully string;
        // its positive button closes it.
        assertEquals(story.getString(R.string.story_saved_successfully), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Going back returns to Home, whose user button opens MyView with the saved list.
        driver.back().findViewById(R.id.navigationBarButtonUser).performClick();
        MyViewActivity myView = (MyViewActivity) driver.follow();

        GridView saved = (GridView) myView.findViewById(R.id.itemsGrid);
        // Each saved row yields two texts, the story title and the delete button label.
        assertEquals("[Council approves riverfront park, " + myView.getString(R.string.delete) + "]", texts(saved).toString());
        saved.performItemClick(saved.getChildAt(0), 0, 0);
        // Filtering by id picks the story content view from among all WebViews of the new screen's
        // window.
        WebView page = views(driver.follow().getWindow().getDecorView(), WebView.class).stream()
                .filter(v -> v.getId() == R.id.storyDetailContent).findFirst().get();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("turn the old rail yard into a riverfront park"));
        driver.back();

        TabHost tabs = (TabHost) myView.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("SEARCH");
        EditText keyword = (EditText) myView.findViewById(R.id.searchKeyword);
        keyword.setText("council");
        // Here the search is started from the keyboard's Done action rather than from a button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        driver.follow();
        assertEquals("[Council approves riverfront park]", texts(myView.findViewById(R.id.searchListWithSections)).toString());
        // Switching back to the saved tab and following lets it reload before the delete steps
        // read its rows.
        tabs.setCurrentTabByTag(MyViewActivity.TAB_ID_SAVED);
        driver.follow();

        saved.getChildAt(0).findViewById(R.id.buttonDelete).performClick();
        assertEquals(myView.getString(R.string.item_delete_confirmation), shadowOf(dialog()).getMessage().toString());
        // Answering no must leave the saved story in place, so the count stays 1; only yes empties
        // the grid.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle();
        assertEquals(1, saved.getAdapter().getCount());
        saved.getChildAt(0).findViewById(R.id.buttonDelete).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertTrue(texts(saved).isEmpty());
    }

    @Test
    public void settingsSpinnerTurnsAlertsOffAndOn() {
        MyViewActivity myView = openMyView(MyViewActivity.TAB_ID_SETTINGS);
        Spinner spinner = (Spinner) myView.findViewById(R.id.spinnerToggleAlerts);
        // Position 1 means alerts on, as openMyView accepted them; position 0 means off.
        assertEquals(1, spinner.getSelectedItemPosition());
        PushPreferences push = PushManager.shared().getPreferences();

        spinner.setSelection(0);
        AppDriver.settle();
        assertFalse(ApplicationConfiguration.getInstance().isAlertingOn());
        // Turning alerts off must clear push, sound and vibration together, and turning them on
        // must set all three.
        assertFalse(push.isPushEnabled() || push.isSoundEnabled() || push.isVibrateEnabled());
        spinner.setSelection(1);
        AppDriver.settle();
        assertTrue(ApplicationConfiguration.getInstance().isAlertingOn());
        assertTrue(push.isPushEnabled() && push.isSoundEnabled() && push.isVibrateEnabled());
    }

    @Test
    public void aboutShowsLogoPrivacyPolicyTermsAndFeedback() {
        MyViewActivity myView = openMyView(MyViewActivity.TAB_ID_ABOUT);
        // The About logo is loaded into a web image view, so the test waits until that view has a
        // drawable.
        AppDriver.until(() -> ((WebImageView) myView.findViewById(R.id.imageAboutHead)).getDrawable() != null);

        myView.findViewById(R.id.btnPrivacyPolicy).performClick();
        Activity page = driver.follow();
        assertEquals(myView.getString(R.string.privacy_policy), page.getTitle().toString());
        String shown = shadowOf((WebView) page.findViewById(R.id.webContent)).getLastLoadDataWithBaseURL().data;
        // The HTML must begin with the policy heading; the message argument shows the actual HTML
        // when it doesn't.
        assertTrue(shown, shown.startsWith("<h2>Privacy policy</h2><p>We keep the e-mail address"));
        driver.back();
        myView.findViewById(R.id.btnTermsOfService).performClick();
        assertEquals(myView.getString(R.string.terms_of_service_title), driver.follow().getTitle().toString());
        driver.back();

        myView.findViewById(R.id.btnSendFeedback).performClick();
        driver.follow();
        // The feedback e-mail leaves the app as an outside intent, and its EXTRA_INTENT holds the
        // send intent checked below.
        Intent email = driver.outsideIntents.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("feedback@stubtv9.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Stub TV 9 " + myView.getString(R.string.android_application_feedback), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must carry a version line: the app_version label followed by ": 1.0" and a
        // newline.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(myView.getString(R.string.app_version) + ": 1.0\n"));
    }
}
