/*
 * Opens a gallery's content screen when one of a list of galleries is tapped. The tapped gallery's
 * feed URL and name become the URL and title extras. The flag fixed at construction is passed as
 * the is-photo extra on every click.
 */
package com.syvotix.layout.grid.listener;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.syvotix.layout.AbstractActivity;
import com.syvotix.layout.AbstractSliderActivity;
import com.syvotix.layout.PhotoVideoGalleryContentActivity;
import com.syvotix.share.channellist.model.Gallery;

import java.util.List;

public class OpenGallery implements AdapterView.OnItemClickListener {
	
  
    private final List<Gallery> items;
    /**
     * Set once per listener, so every gallery in the list opens with the same value.
     */
    private final boolean isPhoto;

    public OpenGallery(List<Gallery> items, boolean isPhoto){
        this.items = items;
        this.isPhoto = isPhoto;
    }

    /**
     * aPosition must index into items and the view's context must be an AbstractSliderActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long anID) {
    	
    	((AbstractSliderActivity)aView.getContext()).startActivityWithExtra(PhotoVideoGalleryContentActivity.class, 
    			new Pair<String, String>(PhotoVideoGalleryContentActivity.INTENT_EXTRA_URL, items.get(aPosition).getFeedurl()), 
    			new Pair<String, Boolean>(PhotoVideoGalleryContentActivity.INTENT_EXTRA_IS_PHOTO, isPhoto),
    			new Pair<String, String>(AbstractActivity.INTENT_EXTRA_TITLE, items.get(aPosition).getName()));
         
    }

}
