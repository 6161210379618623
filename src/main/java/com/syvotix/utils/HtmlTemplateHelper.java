/*
 * Prepares ad views and template-based web views. initializeWebViewWithAd shows an ad built from
 * the ad's named parameters. It hides the ad view, or the view's parent when the view is the
 * parent's only child, if there is no ad or its site value is exactly "".
 * initializeWebViewWithTemplate gets HTML from getTemplate, applies literal replacements in order,
 * sets scrolling and cache behaviour, and loads the text as UTF-8 HTML. getTemplate keeps loaded
 * templates in a per-instance map keyed by resource id.
 */
package com.syvotix.utils;

import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.ampml.model.Ad;
import com.android.ampml.model.Param;
import com.google.ads.AdViewListener;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.syvotix.layout.WebContentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HtmlTemplateHelper implements IHtmlTemplateHelper {

    /**
     * Maps resource id to template text. Only non-null loads are stored, so a resource that loaded
     * as null is read again on the next call.
     */
    private final Map<Integer, String> templates = new HashMap<Integer, String>();

    @Override
    public void initializeWebViewWithAd(GoogleAdView googleAdView, Ad ad, int adsSlotId) {
        initializeWebViewWithAd(googleAdView, ad, adsSlotId, false);
    }

    @Override
    public void initializeWebViewWithAd(GoogleAdView googleAdView, Ad ad, int adsSlotId, boolean disableScrolling) {

        if (ad != null) {
            showAd(ad, googleAdView);
        }

        // Hides the ad view, if any, when there is no ad or its "site" parameter is exactly "".
        if (googleAdView != null && (ad == null || !checkForEmptySiteValue(ad))) {
            // When the ad view is its parent's only child, the parent is hidden instead, so the
            // empty container takes no space.
            View adViewToHide = googleAdView;
            if (googleAdView.getParent() != null) {
                ViewGroup adViewParent = (ViewGroup) googleAdView.getParent();
                if (adViewParent.getChildCount() == 1)
                    adViewToHide = adViewParent;
            }

            adViewToHide.setVisibility(View.GONE);
        }

    }

    /**
     * Returns false only when some param named "site" has the value exactly "". No params, or a
     * null or non-empty site value, gives true.
     */
    private boolean checkForEmptySiteValue(Ad ad) {

        if ((ad != null) && (ad.getParams() != null) && (!ad.getParams().isEmpty())) {
            for (Param param : ad.getParams()) {
                if ("site".equals(param.getName()) && "".equals(param.getValue())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Does nothing when the ad has no params list or there is no view.
     */
    private void showAd(Ad ad, GoogleAdView googleAdView) {
        if ((ad.getParams() != null) && (googleAdView != null)) {
            List<Param> params = ad.getParams();
            // Any missing param comes back as "" from findParamValueByName.
            String site = findParamValueByName(params, "site");
            String zone = findParamValueByName(params, "zone");
            String sz = findParamValueByName(params, "sz");
            String appcar = findParamValueByName(params, "appcar");
            String applist = findParamValueByName(params, "applist");

            // For example, site "a", zone "b", sz "300x50", appcar "c" and applist "d" give
            // "a/b;sz=300x50;appcar=c;applist=d;". A missing param leaves its slot empty, e.g.
            // ";sz=;".
            DoubleClickSpec spec = new DoubleClickSpec(site + "/" + zone + ";sz=" + sz + ";appcar=" + appcar + ";applist="
                    + applist + ";");
            googleAdView.setVisibility(View.VISIBLE);
            // The listener only logs each fetch and click event.
            googleAdView.setAdViewListener(new AdViewListener() {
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
            googleAdView.showAds(spec);
        }
    }

    /**
     * Returns the value of the first param with that name, or "" when none matches. A matching
     * param whose value is null returns null.
     */
    private String findParamValueByName(List<Param> params, String name) {
        String returnValue = "";

        for (Param param : params) {
            if (name.equals(param.getName())) {
                returnValue = param.getValue();
                break;
            }

        }
        return returnValue;
    }

    @Override
    public void initializeWebViewWithTemplate(WebView webView,
                                              int templateId,
                                              boolean disableScrolling,
                                              boolean useCache,
                                              Pair<String, String>... replaces) {

        // A null view or a template id of zero or below makes the call do nothing.
        if ((webView != null) && (templateId > 0)) {
            try {
                webView.setWebViewClient(new WebContentActivity.Starter());
                // A template that loads as null makes the replace below throw, which the catch
                // only logs.
                String data = getTemplate(templateId);
                if ((replaces != null) && (replaces.length > 0)) {
                    for (Pair<String, String> currentReplace : replaces) {
                        // Replacements are literal (no regex) and run in order, so later pairs see
                        // earlier results. For example, ("A","B") then ("B","C") turns "A" into
                        // "C".
                        data = data.replace(currentReplace.first, currentReplace.second);
                    }
                }

                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                // Caching is only ever turned off. When useCache is true, the view's current cache
                // mode is left as it is.
                if (!useCache) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
                if (disableScrolling) {
                    webView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Consuming only ACTION_MOVE blocks drag scrolling while taps (down
                            // and up) still reach the page.
                            return (event.getAction() == MotionEvent.ACTION_MOVE);
                        }
                    });
                }
                webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            } catch (Exception exception) {
                // A failure is only logged, and the view keeps whatever settings were already
                // applied.
                ExceptionHelper.handleNotCriticalException(exception, "WebView initialization with template "
                                                                              + templateId + " failed", webView.getContext());
            }
        }

    }

    @Override
    public String getTemplate(int id) throws Exception {
        // On a cache miss the template is read from raw resources. Exceptions from that read go to
        // the caller.
        if (templates.get(id) == null) {
            String template = ResourcesHelper.loadRawStringResource(id);
            if (template != null) {
                templates.put(id, template);
            }
        }

        return templates.get(id);

    }

}
