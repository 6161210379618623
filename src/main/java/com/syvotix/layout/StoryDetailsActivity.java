/*
 * Story detail screen that fills an HTML template from an AMPML item and shows a story ad that
 * reloads on horizontal swipes. processTemplate replaces the date and dateline placeholders, runs
 * the parent's substitutions, then replaces the byline, and it also remembers the item's first ad.
 * loadAd hands that ad to the HTML template helper for the ad view. The data URL and the Document
 * model class point at the story feed, and loadData returns null.
 */
package com.syvotix.layout;

import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.ampml.model.Ad;
import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.google.ads.GoogleAdView;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.service.ServicesProvider;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.utils.IHtmlTemplateHelper;
import com.syvotix.utils.Placeholder;

/**
 * Displays the details of the story
 */
public class StoryDetailsActivity extends TitledDetailsActivity<com.android.ampml.model.Item> {

    /**
     * The placeholder that must be replaced with a story dateline
     */
    private static final String PLACEHOLDER_DATELINE = "{dateline}";
    /**
     * X coordinate of the last ACTION_DOWN, compared with the ACTION_UP position to measure a
     * swipe.
     */
    float oldTouchValue;
    /**
     * Stores the banner wich will be dislpayed
     */
    private Ad storyAd = null;

    @Override
    protected void processStatusTextLine(String viewIdentifier, TextView lableCategory, TextView textViewLastUpdate) {
        super.processStatusTextLine(viewIdentifier, lableCategory, textViewLastUpdate);
        lableCategory.setText(R.string.news);
    }

    @Override
    protected String processTemplate(String template, Item item) {
        // Only the first ad is kept; an item without ads leaves any ad stored from an earlier item
        // in place.
        if (item.getAds() != null && !item.getAds().isEmpty()) {
            storyAd = item.getAds().get(0);
        }
        // Date and dateline are replaced before the parent's substitutions run, and the byline
        // after them; getLastUpdated() must not be null here, and a null dateline removes its
        // placeholder.
        String result = template.replace("{date}",
								getString(R.string.last_edit) + " " + DateFormat.getDateFormat(this).format(item.getLastUpdated().getTime()))
                .replace(PLACEHOLDER_DATELINE, item.getDateline() != null ? item.getDateline() : "");
        result = super.processTemplate(result, item);
        String byLineName = "";
        if (item.getBylinePersonName() != null) {
            byLineName = item.getBylinePersonName();
        }
        // A non-empty byline person name wins. Otherwise the first byline's person name goes into
        // the localized by-line string, and if neither exists {byLine} is replaced with empty
        // text.
        if ("".equals(byLineName) && item.getBylines() != null && !item.getBylines().isEmpty()
                && item.getBylines().get(0).getPerson() != null
                && item.getBylines().get(0).getPerson().getName() != null) {
            result = result.replace("{byLine}", getString(R.string.by_personNamePlaceholder)
                    .replace(Placeholder.personName.getValue(), item.getBylines().get(0).getPerson().getName()));
        } else {
            result = result.replace("{byLine}", byLineName);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //get the action from the MotionEvent
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //assign the default value of the variable
                oldTouchValue = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Only the distance counts, not the direction: the ad reloads when the finger
                // moved more than TOUCH_DELTA between down and up. For example, down at 100 and up
                // at 30 is a 70-pixel right-to-left swipe, and it reloads the ad if 70 exceeds
                // TOUCH_DELTA.
                float currentX = event.getX();
                //left to right swipe action
                if (oldTouchValue < currentX) {
                    //adjust this value in order to meet your needs
                    if (currentX - oldTouchValue > TOUCH_DELTA) {
                        //reload the ad
                        loadAd();
                    }
                }
                //right to left swipe action
                else {
                    //adjust this value in order to meet your needs
                    if (oldTouchValue - currentX > TOUCH_DELTA) {
                        //reload the ad
                        loadAd();
                    }
                }
                break;
        }
        // The event goes on to the parent after the ad handling, whatever the action.
        return super.onTouchEvent(event);
    }

    @Override
    protected void initializeFields() {
        super.initializeFields();
        // The ad is loaded once the fields are set up; storyAd is still null at this point if
        // processTemplate has not run yet.
        loadAd();
    }

    /**
     * Does nothing when the layout has no ad view, and helper failures are reported as
     * non-critical instead of propagating.
     */
    private void loadAd() {
        GoogleAdView webViewAd = (GoogleAdView) findViewById(R.id.webViewStoryAd);
        if (webViewAd != null) {
            try {
                ServicesProvider.getService(IHtmlTemplateHelper.class).initializeWebViewWithAd(webViewAd, storyAd, R.raw.html_ad_temaplate, true);
            } catch (Exception e) {
                ExceptionHelper.handleNotCriticalException(e, "Story ad initialization failed", this);
            }
        }
    }

    @Override
    protected Integer getContextMenuResourceIdentifier() {
        return R.menu.story_details;
    }

    @Override
    protected int getTemplateId() {
        return R.raw.story_details_temaplate;
    }

    /**
     * Always returns null; no data is loaded synchronously here.
     */
    @Override
    protected Document loadData() {
        // here we could load the data synchronously
        return null;
    }

    @Override
    protected String getDataUrl() {
        return ApplicationConfiguration.getInstance().getStoryDataUrl();
    }

    @Override
    protected Class<Document> getModelClass() {
        return Document.class;
    }

}
