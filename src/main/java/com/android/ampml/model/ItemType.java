package com.android.ampml.model;

/* Item might has no type, class Item will handle that. So, make sure you check-up it with explicit null */
public enum ItemType {
	/**
	 * Names must equal the xsi:type value after its prefix, case included.
	 */
	story, banner, category, conditions, link, ad, radar, twitter, rss, forecast, web, mapradar;
}
