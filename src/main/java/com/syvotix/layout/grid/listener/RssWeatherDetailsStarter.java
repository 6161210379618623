/*
 * Opens the web content screen for a tapped entry of a titled-detail list, passing only that
 * entry's URL with no title or other extra.
 */
package com.syvotix.layout.grid.listener;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.syvotix.layout.AbstractSliderActivity;
import com.syvotix.layout.WebContentActivity;
import com.syvotix.layout.grid.ITitledDetail;

import java.util.List;

public class RssWeatherDetailsStarter implements AdapterView.OnItemClickListener {
	
  
    private final List<ITitledDetail> entries;

    public RssWeatherDetailsStarter(List<ITitledDetail> entries){
        this.entries = entries;
    }

    @Override
    public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long anID) {
    	
    	// aPosition must be a valid index into entries, and the view's context an
    	// AbstractSliderActivity.
    	ITitledDetail item = entries.get(aPosition);
    	((AbstractSliderActivity)aView.getContext()).startActivityWithExtra(WebContentActivity.class, 
    			new Pair<String, String>(WebContentActivity.INTENT_EXTRA_URL, item.getUrl()));
         
    }

}
