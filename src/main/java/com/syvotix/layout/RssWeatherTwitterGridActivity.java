/*
 * Activity that shows the items of an RSS channel in a grid, with the category label taken from
 * the intent that launched it. getDataUrl returns the feed URL from an intent extra, and
 * getModelClass names Rss as the model type that mapToView receives. The first result with items
 * creates the grid adapter and the click listener. Later results refill that same adapter's item
 * list in place and keep the existing listener.
 */
package com.syvotix.layout;

import android.widget.GridView;
import android.widget.TextView;

import com.android.rss.model.Rss;
import com.syvotix.R;
import com.syvotix.layout.grid.ITitledDetail;
import com.syvotix.layout.grid.TitledDetailGridAdapter;
import com.syvotix.layout.grid.listener.RssWeatherDetailsStarter;

import java.util.List;

/**
 * Loads RSS data and represents it according its data model
 */
public class RssWeatherTwitterGridActivity extends AbstractSliderActivity<Rss> {

    /**
     * Extra keys are prefixed with this class's fully qualified name, which keeps them apart from
     * same-named extras of other classes; callers put the feed URL under this key.
     */
    public static final String INTENT_EXTRA_RSS_URL = RssWeatherTwitterGridActivity.class.getName() + ".RSS_URL";
    /**
     * Key for the category text shown in the status line label, read back by getCategoryName.
     */
    public static final String INTENT_EXTRA_CATEGORY = RssWeatherTwitterGridActivity.class.getName() + ".CATEGORY";

    /**
     * Displays news items
     */
    protected GridView grid;

    @Override
    protected int getLayoutId() {
        return R.layout.rss_weather_twitter_grid;
    }

    @Override
    protected void initializeFields() {
        grid = (GridView) findViewById(R.id.itemsGrid);
    }

    @Override
    protected void processStatusTextLine(String viewIdentifier, TextView lableCategory, TextView textViewLastUpdate) {
        // The parent fills the status line first, then the category label is overwritten with the
        // intent's category extra, which is null if the launcher did not set it.
        super.processStatusTextLine(viewIdentifier, lableCategory, textViewLastUpdate);
        lableCategory.setText(getCategoryName());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void mapToView(Rss data) {
        // Null or empty data at any level leaves the grid untouched, so an empty feed keeps the
        // items already shown.
        if (data != null && data.getChannel() != null && data.getChannel().getItems() != null && !data.getChannel().getItems().isEmpty()) {
            TitledDetailGridAdapter adapter = (TitledDetailGridAdapter) grid.getAdapter();
            // No adapter yet means this is the first usable result: the adapter is built around
            // the channel's item list, and the click listener gets that same list.
            if (adapter == null) {
                List newsItems = data.getChannel().getItems();
                adapter = new TitledDetailGridAdapter(this, false, newsItems);
                grid.setOnItemClickListener(new RssWeatherDetailsStarter(newsItems));
            } else {
                // Otherwise the existing adapter is reused and its contents are swapped in place,
                // so the click listener set earlier stays attached.
                List<ITitledDetail> list = adapter.getItems();
                list.clear();
                list.addAll(data.getChannel().getItems());
            }
            // Font size and setAdapter apply on both paths; setting the adapter again makes the
            // grid rebuild its views from the current items.
            adapter.setLabelFontSize(10);
            grid.setAdapter(adapter);
        }
    }

    @Override
    protected String getDataUrl() {
        return this.getIntent().getStringExtra(INTENT_EXTRA_RSS_URL);
    }

    private String getCategoryName() {
        return this.getIntent().getStringExtra(INTENT_EXTRA_CATEGORY);
    }

    @Override
    protected Class<Rss> getModelClass() {
        return Rss.class;
    }
}
