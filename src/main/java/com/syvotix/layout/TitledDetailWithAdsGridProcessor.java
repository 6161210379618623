/*
 * Variant of the grid processor that mixes ads into the titled details: AdInjectionListAdapter
 * combines the item adapter with an HTML ad adapter. Items and ads are copied into lists held by
 * the processor. The combined adapter is built on the first call and refreshed in place on later
 * calls.
 */
package com.syvotix.layout;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.ampml.model.Ad;
import com.syvotix.R;
import com.syvotix.layout.grid.AdInjectionListAdapter;
import com.syvotix.layout.grid.AdsListGridAdapter;
import com.syvotix.layout.grid.ITitledDetail;

import java.util.ArrayList;
import java.util.List;

public class TitledDetailWithAdsGridProcessor<DetailType extends ITitledDetail> extends TitledDetailGridProcessor<DetailType> {

    /**
     * Kept as one instance that is given to AdsListGridAdapter and refilled on each call.
     */
    private final List<Ad> ads = new ArrayList<>();

    public TitledDetailWithAdsGridProcessor(GridView gridView, List<DetailType> items, AdapterView.OnItemClickListener onItemClickListener) {
        super(gridView, items, onItemClickListener);
    }

    public void mapToView(List<DetailType> itemList, List<Ad> adList, Context context) {
        refreshItems(itemList);
        this.ads.clear();
        this.ads.addAll(adList);

        // Any adapter already on the grid must have been set by this method, since it is cast to
        // AdInjectionListAdapter.
        AdInjectionListAdapter adapter = (AdInjectionListAdapter) this.gridView.getAdapter();
        if (adapter == null) {
            adapter = new AdInjectionListAdapter(getTitledDetailGridAdapterInstance(context), new AdsListGridAdapter(this.ads,
                    R.layout.row_html_ad, R.raw.html_ad_temaplate, R.id.webViewRowAd, context)).init();
            // The combined adapter becomes the grid's click listener; it receives the processor's
            // listener for items and null as the second listener.
            adapter.setItemClickListeners(listener, null);
            gridView.setOnItemClickListener(adapter);
        } else {
            adapter.refresh();
        }
        this.gridView.setAdapter(adapter);
    }
}
