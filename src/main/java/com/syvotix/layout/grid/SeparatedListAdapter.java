/*
 * Flattens titled sections into one list; each section is a header row followed by the rows of its
 * own adapter. Sections keep insertion order, which both the LinkedHashMap and the headers
 * ArrayAdapter hold. Every lookup walks the sections in that order and subtracts each section's
 * size (its count plus one header row) until the position falls inside one. Header rows are drawn
 * by the headers adapter, are reported as their own view type and are disabled.
 */
package com.syvotix.layout.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.syvotix.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SeparatedListAdapter<T extends ITitledDetail> extends BaseAdapter implements IGenericObjectsListHolderAdapter<T>{

	public final static int TYPE_SECTION_HEADER = 0;
	public final static int TYPE_SECTION_ITEM = 1;

	/**
	 * Maps each section title to its adapter; the LinkedHashMap keeps titles in the same order as
	 * headers, which getView relies on when it indexes headers by section number.
	 */
	private final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
	private final ArrayAdapter<String> headers;

	public SeparatedListAdapter(final Context context) {
		super();
		// Header rows are rendered from list_header by this ArrayAdapter, with one entry per
		// section.
		headers = new ArrayAdapter<String>(context, R.layout.list_header);
	}

	/**
	 * Titles should be unique: a repeated title replaces the map entry while headers gains a
	 * second entry, which shifts header indexes against the sections. The adapter must implement
	 * IGenericObjectsListHolderAdapter, or IllegalArgumentException is thrown.
	 */
	public void addSection(final String section, final Adapter adapter) {
		headers.add(section);
		sections.put(section, adapter);
		if(!(adapter instanceof IGenericObjectsListHolderAdapter)) {
			throw new IllegalArgumentException("Passed adapter should be instanceof " + IGenericObjectsListHolderAdapter.class.getName());
		}
	}
	
	public void clear(){
		this.headers.clear();
		this.sections.clear();
	}

	public String getSectionTitleForItem(final T item) {		
		String sectionName = null;
		// Returns the first section, in insertion order, whose item list contains the item by
		// equals, or null if none does.
		for(final String currentSectionName : sections.keySet()){
			if(sections.get(currentSectionName) instanceof IGenericObjectsListHolderAdapter) {			
				if (((IGenericObjectsListHolderAdapter<T>)sections.get(currentSectionName)).getItems().contains(item)){
					sectionName = currentSectionName;
					break;
				}					
			}	
		}
		return sectionName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		Object item = null;
		for(final String section : sections.keySet()) {
			final Adapter adapter = sections.get(section);
			final int size = adapter.getCount() + 1;
			// Example with section A of two items and B of one: positions 0 and 3 are headers and
			// return the title, 1 and 2 are A's items 0 and 1, 4 is B's item 0, and positions from
			// 5 on return null.
			if(position == 0) {
				item = section;
				break;
			}
			if(position < size) {
				item = adapter.getItem(position - 1);
				break;
			}
			position -= size;
		}
		return item;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		int total = 0;
		for(final Adapter adapter : sections.values()) {
			// Each section adds its items plus one header row, so an empty section still takes one
			// row.
			total += adapter.getCount() + 1;
		}			
		return total;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getItemViewType(int position) {
		int result = TYPE_SECTION_HEADER;
		// Position 0 is always the first header; positions past the end also fall through to the
		// header type.
		if(position > 0) {
			int startPosition = 0;
			for(final String section : sections.keySet()){				
				final Adapter adapter = sections.get(section);
				// maxPosition is the last row of this section: with A holding two items, rows 0 to
				// 2 belong to A and the next section starts at 3.
				int maxPosition = startPosition + adapter.getCount();					
				if (position == startPosition){
					result = TYPE_SECTION_HEADER;
					break;
				}						
				if(position <= maxPosition){						
					result = TYPE_SECTION_ITEM;
					break;
				}
				startPosition = maxPosition + 1;				
			}
		}
		return result;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Header rows are disabled, so not every row is enabled.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		int sectionnum = 0;
		for(final String section : sections.keySet()) {
			final Adapter adapter = sections.get(section);
			final int size = adapter.getCount() + 1;
			if(position == 0) {
				// Header views come from the headers adapter at this section's index; ListView
				// recycles views per view type, so a convertView passed here was a header view.
				result = headers.getView(sectionnum, convertView, parent);
				break;
			}
			if(position < size) {
				result = adapter.getView(position - 1, convertView, parent);				
				break;
			}
			position -= size;
			sectionnum++;
		}	
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> getItems() {
		List<T> items = new ArrayList<T>();
		for(final String section : sections.keySet()) {
			final Adapter adapter = sections.get(section);
			// add space for a section name
			items.add(null);
			if(adapter != null){
				items.addAll(((IGenericObjectsListHolderAdapter<T>) adapter).getItems());
			}
		}
		// The result lines up index for index with getItem positions and holds null where getItem
		// returns a header title.
		return items;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getId() {
		// Returns "SeparatedListAdapter".
		return getClass().getSimpleName();
	}
}
