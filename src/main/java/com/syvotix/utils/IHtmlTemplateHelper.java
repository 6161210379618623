package com.syvotix.utils;

import android.util.Pair;
import android.webkit.WebView;

import com.android.ampml.model.Ad;
import com.google.ads.GoogleAdView;

/**
 * The ad methods hide the view instead of throwing when there is nothing to show.
 * initializeWebViewWithTemplate logs failures instead of throwing, while getTemplate lets load
 * errors reach the caller. Replacement pairs apply in the order given, each replacing every
 * occurrence.
 */
public interface IHtmlTemplateHelper {

    /**
     * Shows given ad in the ad view. If ad is not specified or its site parameter is empty, hides the ad view.
     * 
     * @param googleAdView - element which displays ad.
     * @param ad - ad configuration
     * @param adsSlotId - ad slot identifier
     */
    public void initializeWebViewWithAd(GoogleAdView googleAdView, Ad ad, int adsSlotId);

    /**
     * Shows given ad in the ad view. If ad is not specified or its site parameter is empty, hides the ad view.
     * 
     * @param googleAdView - element which displays ad.
     * @param ad - ad configuration
     * @param adsSlotId - ad slot identifier
     * @param disableScrolling - scrolling flag
     */
    public void initializeWebViewWithAd(GoogleAdView googleAdView, Ad ad, int adsSlotId, boolean disableScrolling);
    
    /**
     * Initializes web view using given template. Loads template from raw resources using templateId. 
     * Replaces parts of template which match first elements of match pairs with the second ones.
     * 
     * @param webView - element which will display content.
     * @param templateId - identifies the resource in which is stored template.
     * @param disableScrolling - if true disables scrolling
     * @param useCache - if false disables cache
     * @param replaces - pairs of replaces
     */
    public void initializeWebViewWithTemplate(WebView webView,
                                              int templateId,
                                              boolean disableScrolling,
                                              boolean useCache,
                                              Pair<String, String>... replaces);
    
    /**
     * Returns resource with given id as a string.
     * @param id - resource identifier
     * @return resource value as string.
     * @throws Exception if resource can't be loaded or resource value can't be converted to string
     */
    public String getTemplate(int id) throws Exception;
    

}
