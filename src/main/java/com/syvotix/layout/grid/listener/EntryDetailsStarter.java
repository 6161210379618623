/*
 * Opens the titled details screen for a tapped grid entry, labelled with the photo string. A click
 * stores the whole entry list in the application's intermediate storage and then starts
 * TitledDetailsActivity with the tapped entry's identifier. The screen therefore receives the full
 * list together with the selected entry.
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

public class EntryDetailsStarter implements AdapterView.OnItemClickListener {
	
  
    private final List<ITitledDetail> items;
    /**
     * Image width extra for the details screen, in pixels.
     */
    private static final int IMG_SIZE_PX = 250;

    public EntryDetailsStarter(List<ITitledDetail> items){
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long anID) {
        
    	// Has to happen before the screen is started so the list is stored at launch. A later
    	// click overwrites the same key.
    	ApplicationContext.putToIntermediateStorage(TitledDetailsActivity.INTENT_EXTRA_ITEMS, items);
         
         AbstractSliderActivity context = (AbstractSliderActivity)aView.getContext();
         
         
    	 // aPosition must be a valid index into items. The photo string serves as both the
    	 // status-line category and the title.
    	 context.startActivityWithExtra(
        		 TitledDetailsActivity.class, 
                 new Pair<String, String>(TitledDetailsActivity.INTENT_EXTRA_SELECTED_ITEM_IDENTIFIER, items.get(aPosition).getIdentifier()), 
                 new Pair<String, Integer>(TitledDetailsActivity.INTENT_EXTRA_TEMPLATE_ID, R.raw.entry_details_temaplate), 
                 new Pair<String, String>(TitledDetailsActivity.INTENT_EXTRA_STATUS_LINE_CATEGORY, context.getString(R.string.photo)), 
                 new Pair<String, String>(AbstractActivity.INTENT_EXTRA_TITLE, aParent.getContext().getString(R.string.photo)), 
                 new Pair<String, Integer>(TitledDetailsActivity.INTENT_EXTRA_IMAGE_WIDTH, IMG_SIZE_PX));
         
    }

}
