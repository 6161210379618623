/*
 * Combines one headers adapter with one section adapter per header into a single grid, placing
 * header cell i before the cells of section i. The headers adapter and the sections go to the
 * superclass as one array, headers first. buildShortcutsList supplies the flat order as pairs of
 * (index within its adapter, adapter).
 */
package com.syvotix.layout.grid;

import android.util.Pair;
import android.widget.ListAdapter;

import com.syvotix.utils.ListBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeadersSectionsAdapter extends AbstractMultipleViewGridAdapter<HeadersSectionsAdapter> {
	private final ListAdapter headersAdapter;
	private final ListAdapter[] sections;

	public HeadersSectionsAdapter(ListAdapter headersAdapter, ListAdapter... sections) {
		// The array passed up holds sections.length + 1 adapters, with the headers adapter at
		// index 0.
		super(new ListBuilder<ListAdapter>().add(headersAdapter).addAll(Arrays.asList(sections)).getList().toArray(new ListAdapter[sections.length + 1]));
		// Each header needs exactly one section; two headers with three sections throws
		// IllegalArgumentException.
		if(headersAdapter.getCount() != sections.length) {
			throw new IllegalArgumentException("Headers count should be equals to count of a sections");
		}
		this.headersAdapter = headersAdapter;
		this.sections = sections;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected List<Pair<Integer, ListAdapter>> buildShortcutsList(ListAdapter[] adapters) {
		List<Pair<Integer, ListAdapter>> result = new ArrayList<Pair<Integer, ListAdapter>>();
		// With two headers and sections of three and one cells, the result is
		// (0,H),(0,S0),(1,S0),(2,S0),(1,H),(0,S1); the adapters argument is not read.
		for (int i = 0; i < headersAdapter.getCount(); i++) {
			result.add(new Pair<Integer, ListAdapter>(i, headersAdapter));
			for (int j = 0; j < sections[i].getCount(); j++) {
				result.add(new Pair<Integer, ListAdapter>(j, sections[i]));
			}
		}
		return result;
	}
}
