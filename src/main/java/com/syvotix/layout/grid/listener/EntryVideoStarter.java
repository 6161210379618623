/*
 * Plays the video of a tapped feed entry. A click reads the entry at the tapped position and
 * starts EntryVideoActivity with that entry's video URL and title as string extras.
 */
package com.syvotix.layout.grid.listener;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.android.feed.model.Entry;
import com.syvotix.layout.AbstractSliderActivity;
import com.syvotix.layout.EntryVideoActivity;

import java.util.List;

public class EntryVideoStarter implements AdapterView.OnItemClickListener {
	
  
    private final List<Entry> entries;

    public EntryVideoStarter(List<Entry> entries){
        this.entries = entries;
    }

    /**
     * aPosition must index into entries and the view's context must be an AbstractSliderActivity,
     * otherwise get or the cast throws.
     */
    @Override
    public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long anID) {
    	
    	((AbstractSliderActivity)aView.getContext()).startActivityWithExtra(EntryVideoActivity.class, 
    			new Pair<String, String>(EntryVideoActivity.SELECTED_ITEM_VIDEO_URL, entries.get(aPosition).getVideoUrl()), 
    			new Pair<String, String>(EntryVideoActivity.SELECTED_ITEM_VIDEO_TITLE, entries.get(aPosition).getTitle()));
         
    }
    
}
