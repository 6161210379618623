/*
 * Adapts a list of Ad records into rows of one view type that each show an ad. On first use a row
 * is inflated from viewId and its ad view, found by webViewId, is kept as the row's tag; each bind
 * builds a DoubleClickSpec from the ad's named params and starts loading it. The ads are also
 * exposed under an id so composite adapters can gather them.
 */
package com.syvotix.layout.grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.android.ampml.model.Ad;
import com.android.ampml.model.Param;
import com.google.ads.AdViewListener;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;

import java.util.List;

public class AdsListGridAdapter implements ListAdapter, IGenericObjectsListHolderAdapter<Ad> {
	private final List<Ad> ads;
	private final Context context;
	private final int viewId;
	private final int templateId;
	private final int webViewId;
	private final String id;
	public AdsListGridAdapter(List<Ad> ads, int viewId, int templateId, int webViewId, Context context){
		// The id defaults to the class's simple name.
		this(ads, viewId, templateId, webViewId, AdsListGridAdapter.class.getSimpleName(), context);
	}

	public AdsListGridAdapter(List<Ad> ads, int viewId, int templateId, int webViewId, String id, Context context){
		this.ads = ads;
		this.context = context;
		this.viewId = viewId;
		this.templateId = templateId;
		this.webViewId = webViewId;
		this.id = id;
	}
	/**
	 * Observers are not kept, so nothing is notified from this adapter.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getCount() {
		return getAds() != null ? getAds().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions past the end or with no list instead of throwing.
		return getAds() != null && getAds().size() != 0 && getAds().size() > position ? getAds().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemLayout;
		if(convertView == null){
			itemLayout = LayoutInflater.from(context).inflate(getViewId(), parent, false);
			// Keeping the ad view as the tag lets recycled rows reach it without another lookup.
			GoogleAdView adView = (GoogleAdView)itemLayout.findViewById(getWebViewId());
			itemLayout.setTag(adView);
		} else {
			itemLayout = convertView;
		}
		// A recycled convertView is given the ad of this position too.
		if(getItems() != null && getItems().get(position) !=null && getItems().get(position).getParams() != null){
			showAd(getItems().get(position), (GoogleAdView)itemLayout.getTag());
		}
		
		return itemLayout;
	}
	
	private void showAd(Ad ad, GoogleAdView adView){
	    if(ad.getParams() != null && adView != null){
	    	List<Param> adParams = ad.getParams();

			// A param that is missing becomes an empty string.
			String site = findParamValueByName(adParams, "site");
			String zone = findParamValueByName(adParams, "zone");
			String sz = findParamValueByName(adParams, "sz");
			String appcar = findParamValueByName(adParams, "appcar");
			String applist = findParamValueByName(adParams, "applist");
			String mclktodial = findParamValueByName(adParams, "mclktodial");

			// sz has the form <width>x<height>
			String[] dimensions = sz.split("x");
			String w = dimensions[0];
			String h = dimensions[1];
			// With site "s", zone "z", sz "300x250" and the rest "a", "b", "c", the spec string is
			// "s/z;sz=300x250;appcar=a;applist=b;mclktodial=c;".
			DoubleClickSpec spec = new DoubleClickSpec(site + "/" + zone +
					";sz=" + sz +
			        ";appcar=" + appcar +
			        ";applist=" + applist +
			        ";mclktodial=" + mclktodial +
			        ";");
			
			spec.setCustomSize(Integer.parseInt(w), Integer.parseInt(h));
			adView.setVisibility(View.VISIBLE);
			// The listener only logs each stage of the ad's fetch and click.
			adView.setAdViewListener(new AdViewListener(){
				@Override
				public void onStartFetchAd() {
					Log.i("GoogleAds", "Ad fetch started");
				}
			
				@Override
				public void onFinishFetchAd() {
					Log.i("GoogleAds", "Ad fetch is complete");
				}
			
				@Override
				public void onClickAd() {
					Log.i("GoogleAds", "Ad just clicked");
				}
			
				@Override
				public void onAdFetchFailure() {
					Log.i("GoogleAds", "Ad fetch failed");
				}
			});
			
			adView.showAds(spec);
	    }
    }
	
	/**
	 * The first param with a matching name wins; with no match the result is an empty string.
	 */
	private String findParamValueByName(List<Param> adParams, String name){
		String result = "";
		for(Param param : adParams){
			if(name.equals(param.getName())){
				result = param.getValue();
				break;
			}
		}
		
		return result;
	}

	@Override
	public int getItemViewType(int position) {
		// One type, numbered 0, matches the count of 1 that composite adapters add as this child's
		// offset.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public List<Ad> getAds() {
		return ads;
	}

	public int getViewId() {
		return viewId;
	}

	public int getTemplateId() {
		return templateId;
	}

	public int getWebViewId() {
		return webViewId;
	}

	@Override
	public List<Ad> getItems() {
		return getAds();
	}

	@Override
	public String getId() {
		return id;
	}
	
	/**
	 * Hands each touch to the receiver view and returns false, so the touched view still handles
	 * the event itself.
	 */
	protected static final class OnTouchEventForwarder implements View.OnTouchListener{
		private final View receiver;
		public OnTouchEventForwarder(View receiver){
			this.receiver = receiver;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			receiver.onTouchEvent(event);
			return false;
		}
	}
}
