/*
 * Filters the items of a document or a list by type and finds the newest edit date among stories.
 * The single-type and Document overloads all funnel into the list-based filter, so its null and
 * empty handling applies to every variant.
 */
package com.android.ampml.utils;

import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.android.ampml.model.ItemType;
import com.syvotix.utils.ListBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AmpmlDocumentHelper {
	
	public static List<Item> getItemsOfType(ItemType type, Document data) {
		
		return getItemsOfType(new ListBuilder<ItemType>().add(type).getList(), data);
	}
	
	public static List<Item> getItemsOfType(ItemType type, List<Item> items) {
		
		return getItemsOfType(new ListBuilder<ItemType>().add(type).getList(), items);
	}
	
	public static List<Item> getItemsOfType(List<ItemType> types, Document data) {
		
		// A document without an items list is passed on as null, which yields an empty result
		// rather than an error.
		return getItemsOfType(types, 
				data.getItemsList() != null 
				? data.getItemsList().getItems() : null);
	}
	
	/**
	 * Returns a new list that keeps input order and skips null elements; a null or empty input
	 * gives an empty list.
	 */
	public static List<Item> getItemsOfType(List<ItemType> types, List<Item> items) {
		List<Item> result = new ArrayList<Item>();
		
		if(items != null && !items.isEmpty()) {
			for (Item item : items) {
				if(item != null && types.contains(item.getType())) {
					result.add(item);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null when the document holds no stories. Otherwise it returns the latest last-edit
	 * date, and because before() is strict, the earlier story's date is kept on ties.
	 */
	public static Date getLastEdited(Document data) {
		
		Date lastEdited = null;
		
		List<Item> stories = getItemsOfType(ItemType.story, data);
		
		if(!stories.isEmpty()) {
			for (Item item : stories) {
				
				if(lastEdited == null) {
					lastEdited = item.getLastEditDate();
				} else {
					if(lastEdited.before(item.getLastEditDate())) {
						lastEdited = item.getLastEditDate();
					}
				}
			}
		}
		
		return lastEdited;
	}
	
}
