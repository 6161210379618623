/*
 * A slider screen whose data source is set by getDataUrl and whose document type is set by
 * getModelClass; AbstractSliderActivity uses both and passes the document to mapToView.
 * initializeFields builds the grid processor once. Each document's items and ads then go to that
 * processor, which refills the list the click starter reads, so clicks always resolve against the
 * items currently shown.
 */
package com.syvotix.layout;

import android.widget.GridView;
import android.widget.TextView;

import com.android.ampml.model.Ad;
import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.layout.grid.listener.ItemDetailsStarter;

import java.util.ArrayList;
import java.util.List;

/**
 * The station's video list, opened by the TV button. Its items are shown with the document's ads
 * among them, and a clicked item opens through ItemDetailsStarter (an item with a video plays in
 * ItemVideoActivity).
 */
public class VideoActivity extends AbstractSliderActivity<Document> {

    /**
     * Created in initializeFields and reused for every document shown.
     */
    private TitledDetailWithAdsGridProcessor<Item> gridProcessor;

    @Override
    protected void initializeFields() {
        // The click starter shares the items list that the grid processor refills.
        final List<Item> items = new ArrayList<Item>();
        gridProcessor = new TitledDetailWithAdsGridProcessor<Item>((GridView) findViewById(R.id.itemsGrid), items, new ItemDetailsStarter(items));
    }

    @Override
    public void mapToView(Document document) {
        // A document without items leaves the grid as it is.
        if (document.getItemsList() != null && document.getItemsList().getItems() != null) {
            // Ads fall back to an empty list so the processor always receives a non-null list;
            // with no ads the grid shows only the items.
            gridProcessor.mapToView(document.getItemsList().getItems(), document.getAds() != null ? document.getAds() : new ArrayList<Ad>(), this);
        }
    }

    @Override
    protected void processStatusTextLine(String viewIdentifier, TextView category, TextView lastUpdatedInfo) {
        super.processStatusTextLine(viewIdentifier, category, lastUpdatedInfo);
        // Replaces whatever category text the parent set with the video label.
        category.setText(R.string.video);
    }

    @Override
    protected void updateSliderButtonsState() {
        // Marked before the parent updates the buttons, so the TV button is drawn as selected.
        setSelectedSliderItemId(R.id.navigationBarButtonTv);
        super.updateSliderButtonsState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_tab;
    }

    @Override
    protected Class<Document> getModelClass() {
        return Document.class;
    }

    @Override
    protected String getDataUrl() {
        return ApplicationConfiguration.getInstance().getVideoUrl();
    }
}
