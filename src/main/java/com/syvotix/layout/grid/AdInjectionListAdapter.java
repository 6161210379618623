/*
 * Builds the position list for a main adapter with ads from an AdsListGridAdapter mixed in at each
 * ad's 1-based position. It sizes a slot array to hold every main item and every ad, puts each ad
 * at its slot, and moves ads with a taken or too-large slot into the free slots from the end. The
 * remaining slots get the main items in order, and ads that directly follow another ad at the end
 * are removed.
 */
package com.syvotix.layout.grid;

import android.util.Pair;
import android.widget.ListAdapter;

import com.android.ampml.model.Ad;

import java.util.ArrayList;
import java.util.List;

/**Places ads at their given positions among the items of the main adapter*/
public class AdInjectionListAdapter extends AbstractMultipleViewGridAdapter<AdInjectionListAdapter>{
	
	public AdInjectionListAdapter(ListAdapter listAdapter, AdsListGridAdapter adsListGridAdapter) {
		super(listAdapter, adsListGridAdapter);
	}

	@Override
	protected List<Pair<Integer, ListAdapter>> buildShortcutsList(ListAdapter[] adapters) {
		// The second adapter must be an AdsListGridAdapter or this cast fails; with only one
		// adapter no ads are placed.
		AdsListGridAdapter adsListGridAdapter = adapters.length > 1?(AdsListGridAdapter)adapters[1] : null;
		int count = 0;
		for(ListAdapter currentAdapter : getAdapters()){
			count += currentAdapter.getCount();
		}

		// Holding main items plus ads, the array is filled completely by the steps below.
		Pair<Integer, ListAdapter>[] shortcutsArray = new Pair[count];
		int i;
		if(adsListGridAdapter != null){
			List<Ad> ads = adsListGridAdapter.getAds();
			if(ads != null){
				int adPosition;
				List<Pair<Integer, ListAdapter>> outOfBoundsAds = new ArrayList<Pair<Integer,ListAdapter>>();
				for(i = 0; i < ads.size(); i++){
					Ad currentAd = ads.get(i);
					// Turns the 1-based position into an index: an ad at position 3 lands at index
					// 2.
					adPosition = Integer.valueOf(currentAd.getPosition()) - 1;
					// The pair keeps the ad's index in the ads list as its inner position.
					Pair<Integer, ListAdapter> pair = new Pair<Integer, ListAdapter>(i, adsListGridAdapter);
					// An ad whose slot is already taken is placed like one past the end.
					if(adPosition < shortcutsArray.length && shortcutsArray[adPosition] == null){
						shortcutsArray[adPosition] = pair;
					} else {
						outOfBoundsAds.add(pair);
					}
				}

				// ads positioned past the end fill the free slots from the end
				if(!outOfBoundsAds.isEmpty()){
					// Example: 3 main items and ads at positions 3 and 9 give 5 slots; the first
					// ad takes index 2, the second goes to index 4, and main items fill 0, 1 and
					// 3.
					int adToPutIndex = 0;
					for(i = shortcutsArray.length - 1; i >= 0; i--){
						if(shortcutsArray[i] == null){
							shortcutsArray[i] = outOfBoundsAds.get(adToPutIndex);
							if(adToPutIndex == outOfBoundsAds.size() - 1){
								break;
							}
							
							adToPutIndex++;
						}
					}
				}
			}
		}
		
		// Free slots take main items 0, 1, 2 in order, so the main adapter's order is kept.
		int latestTitledDetail = 0;
		for(i = 0; i < shortcutsArray.length; i++){
			if(shortcutsArray[i] == null){
				shortcutsArray[i] = new Pair<Integer, ListAdapter>(latestTitledDetail, adapters[0]);
				latestTitledDetail++;
			} 
		}
		
		List<Pair<Integer, ListAdapter>> shortcutsList = new ArrayList<Pair<Integer,ListAdapter>>();
		for(Pair<Integer, ListAdapter> pair : shortcutsArray){
			shortcutsList.add(pair);
		}
		
		// drop the trailing run of consecutive ads
		List<Pair<Integer, ListAdapter>> adsToRemove = new ArrayList<>();
		for(i = shortcutsList.size() - 1; i >= 0; i--){
			Pair<Integer, ListAdapter> currentPair = shortcutsList.get(i);
			Pair<Integer, ListAdapter> upperPair = null;
			if(i > 0){
				upperPair = shortcutsList.get(i - 1);
			}
			// The first ad of a trailing run follows a main item and stays; a list of only ads is
			// emptied, since the top entry has no upper pair.
			if( currentPair.second instanceof AdsListGridAdapter &&  (upperPair == null || (upperPair != null && upperPair.second instanceof AdsListGridAdapter))){
				adsToRemove.add(currentPair);
			} else{
				break;
			}
		}

		shortcutsList.removeAll(adsToRemove);
		return shortcutsList;
	}
}
