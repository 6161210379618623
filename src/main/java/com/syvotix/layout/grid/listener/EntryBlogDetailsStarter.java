/*
 * Opens the titled details screen for a tapped grid entry, labelled with the blog string. A click
 * first puts this listener's whole entry list into the application's intermediate storage. It then
 * starts TitledDetailsActivity with the tapped entry's identifier, so the screen gets both the
 * full list and which entry to show.
 */
package com.syvotix.layout.grid.listener;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.syvotix.ApplicationContext;
import com.syvotix.R;
import com.syvotix.layout.AbstractActivity;
import com.syvotix.layout.AbstractSliderActivity;
import com.syvotix.layout.TitledDetailsActivity;
import com.syvotix.layout.grid.ITitledDetail;

import java.util.List;

public class EntryBlogDetailsStarter implements AdapterView.OnItemClickListener {
	
  
    private final List<ITitledDetail> items;
    /**
     * Passed to the details screen as its image width extra, in pixels.
     */
    private static final int IMG_SIZE_PX = 250;

    public EntryBlogDetailsStarter(List<ITitledDetail> items){
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long anID) {
        
    	// Stored before the start call so the list is already in place when the new screen
    	// launches. Each click replaces what this key held.
    	ApplicationContext.putToIntermediateStorage(TitledDetailsActivity.INTENT_EXTRA_ITEMS, items);
         
         // The row view's context must be an AbstractSliderActivity, or this cast throws
         // ClassCastException.
         AbstractSliderActivity context = (AbstractSliderActivity)aView.getContext();
         
         
         
         
        // The blog string is used twice, as the status-line category and as the screen title.
        // aPosition must index into items.
        context.startActivityWithExtra(
    		 TitledDetailsActivity.class, 
             new Pair<String, String>(TitledDetailsActivity.INTENT_EXTRA_SELECTED_ITEM_IDENTIFIER, items.get(aPosition).getIdentifier()), 
             new Pair<String, Integer>(TitledDetailsActivity.INTENT_EXTRA_TEMPLATE_ID, R.raw.entry_details_temaplate), 
             new Pair<String, String>(TitledDetailsActivity.INTENT_EXTRA_STATUS_LINE_CATEGORY, context.getString(R.string.blog)), 
             new Pair<String, String>(AbstractActivity.INTENT_EXTRA_TITLE, aParent.getContext().getString(R.string.blog)), 
             new Pair<String, Integer>(TitledDetailsActivity.INTENT_EXTRA_IMAGE_WIDTH, IMG_SIZE_PX));
        
         
    }

}
