/*
 * Reads the radar items handed over through intermediate storage, picks the selected one for the
 * main WebView and lists the others in a thumbnail grid. radars holds every radar with its
 * thumbnail once loaded, and otherRadars is the subset the grid adapter reads; showRadar and
 * showOtherRadars rebuild that subset whenever the shown radar changes. Thumbnails load on a
 * background task started at the end of onCreate, so the grid stays empty until it finishes. That
 * task then hides the overlay of the activity that started this screen.
 */
package com.syvotix.layout;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.ampml.model.Item;
import com.android.ampml.model.ItemType;
import com.android.ampml.utils.AmpmlDocumentHelper;
import com.google.ads.GoogleAdView;
import com.syvotix.ApplicationContext;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.layout.grid.RadarPreviewGalleryGridAdapter;
import com.syvotix.service.ServicesProvider;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.utils.IHtmlTemplateHelper;
import com.syvotix.utils.ResourcesHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Shows the selected radar image, with the list's other radars as thumbnails below it; choosing a
 * thumbnail shows that radar. The list, ads included, is read from intermediate storage under
 * PARAM_NAME_RADAR_ITEMS.
 */
public class WeatherRadarActivity extends AbstractActivity {

    /**
     * Key under which the caller stores a List of Item before starting this screen; only items of
     * type radar are kept on read, so ads and other entries drop out.
     */
    public static final String PARAM_NAME_RADAR_ITEMS = WeatherRadarActivity.class.getName() + ".RADAR_ITEMS";
    /**
     * Intent extra with the identifier of the radar to show first.
     */
    public static final String INTENT_EXTRA_SELECTED_RADAR_IDENTIFIER = WeatherRadarActivity.class.getName() + ".SELECTED_RADAR_IDENTIFIER";

    private WebView mainImage;
    private RadarPreviewGalleryGridAdapter thumbnailsAdapter;
    /**
     * Every radar of the list with its thumbnail, and those not shown in the main image.
     */
    private final List<Pair<Item, Drawable>> radars = new ArrayList<Pair<Item, Drawable>>();
    /**
     * The grid adapter holds this very list, so it is cleared and refilled in place, never
     * replaced, and notifyDataSetChanged makes the grid redraw.
     */
    private final List<Pair<Item, Drawable>> otherRadars = new ArrayList<Pair<Item, Drawable>>();
    /**
     * Compared by reference with the items in radars, so it is always one of the same Item objects
     * read from storage.
     */
    private Item shownRadar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The caller, which showed its overlay before starting this screen, is still the current
        // activity until super.onCreate registers this one.
        AbstractActivity caller = ApplicationConfiguration.getInstance().getCurrentActivity();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_radar);

        mainImage = (WebView) findViewById(R.id.weatherRadarMainWebImage);
        thumbnailsAdapter = new RadarPreviewGalleryGridAdapter(this, otherRadars);
        GridView thumbnails = (GridView) findViewById(R.id.itemsGrid);
        thumbnails.setAdapter(thumbnailsAdapter);
        thumbnails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes otherRadars, the list the adapter shows. Choosing a
                // thumbnail moves that radar into the main view and puts the previously shown one
                // back into the grid.
                showRadar(otherRadars.get(position).first);
            }
        });

        // The stored value is cast without a check, so it must be a List of Item.
        List<Item> radarItems = AmpmlDocumentHelper.getItemsOfType(ItemType.radar,
                (List<Item>) ApplicationContext.getDataFromIntermediateStorage(PARAM_NAME_RADAR_ITEMS));
        String selectedIdentifier = getIntent().getStringExtra(INTENT_EXTRA_SELECTED_RADAR_IDENTIFIER);
        // The selected radar is shown, or the first one when it isn't in the list.
        for (Item radar : radarItems) {
            // The first radar is taken at once, and any later radar whose identifier equals the
            // extra replaces it. For radars A, B and C with extra B, shownRadar becomes A, then B;
            // C doesn't match, so B is shown. With no match or no extra, A stays; with duplicate
            // matches, the last one wins.
            if (shownRadar == null || radar.getIdentifier() != null && radar.getIdentifier().equals(selectedIdentifier)) {
                shownRadar = radar;
            }
        }
        // With no radar items, shownRadar stays null and only an empty thumbnail list results;
        // radars is still empty here in any case.
        showRadar(shownRadar);

        fillAd(ApplicationConfiguration.getInstance().getRadarAdUrl(), (GoogleAdView) findViewById(R.id.webViewRadarBottomAd));

        // Started last, so the main image shows before any thumbnail loads. The caller captured
        // before super.onCreate is passed on so its overlay can be hidden afterwards.
        new ThumbnailsLoader(radarItems, caller).execute();
    }

    /**
     * Shows the radar's image in the main view and the other radars as thumbnails.
     */
    private void showRadar(Item radar) {
        shownRadar = radar;
        if (radar != null) {
            // defaultString turns a null href into an empty string so the template never receives
            // null, and escapeHtml keeps characters such as & or quotes from breaking the
            // template's markup.
            String imageUrl = StringUtils.defaultString(radar.findImageHrefOfTypeOrAny("primary"));
            ServicesProvider.getService(IHtmlTemplateHelper.class).initializeWebViewWithTemplate(mainImage, R.raw.radar_image_temaplate, true, false,
                    new Pair<String, String>(TitledDetailsActivity.PLACEHOLDER_IMAGE_URL, StringEscapeUtils.escapeHtml(imageUrl)));
        }
        // Runs even for a null radar so the grid always matches the current shownRadar.
        showOtherRadars();
    }

    private void showOtherRadars() {
        otherRadars.clear();
        for (Pair<Item, Drawable> pair : radars) {
            // Reference comparison: the same Item objects flow from radarItems into both
            // shownRadar and radars, so exactly the shown radar is left out.
            if (pair.first != shownRadar) {
                otherRadars.add(pair);
            }
        }
        thumbnailsAdapter.notifyDataSetChanged();
    }

    /**
     * Loads each radar's thumbnail; a thumbnail that fails to load stays empty. Then hides the
     * caller's overlay.
     */
    private final class ThumbnailsLoader extends AsyncTask<Object, Object, List<Pair<Item, Drawable>>> {

        private final List<Item> radarItems;
        private final AbstractActivity caller;

        private ThumbnailsLoader(List<Item> radarItems, AbstractActivity caller) {
            this.radarItems = radarItems;
            this.caller = caller;
        }

        @Override
        protected List<Pair<Item, Drawable>> doInBackground(Object... params) {
            // Built off the UI thread and merged into radars only in onPostExecute, on the UI
            // thread, so the adapter's list is never changed from the background.
            List<Pair<Item, Drawable>> result = new ArrayList<Pair<Item, Drawable>>();
            for (Item radar : radarItems) {
                // Stays null when loading fails, so the radar still gets a slot in the grid, only
                // without a picture.
                Drawable thumbnail = null;
                try {
                    thumbnail = ResourcesHelper.getDrawableFromUrl(radar.getThumbnailImageUrl());
                } catch (Exception exception) {
                    ExceptionHelper.handleNotCriticalException(exception, "Unable to load radar thumbnail", WeatherRadarActivity.this);
                }
                result.add(new Pair<Item, Drawable>(radar, thumbnail));
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Pair<Item, Drawable>> result) {
            // Appended rather than replaced; one task runs per onCreate, so radars is filled once.
            radars.addAll(result);
            showOtherRadars();
            if (caller != null) {
                caller.hideOneMomentPleaseOnUiThread();
            }
        }
    }
}
