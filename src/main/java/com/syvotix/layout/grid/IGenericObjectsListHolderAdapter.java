package com.syvotix.layout.grid;

import android.widget.ListAdapter;

import java.util.List;

/**
 * A ListAdapter that also exposes its backing items and an id naming the adapter.
 */
public interface IGenericObjectsListHolderAdapter<T> extends ListAdapter {
	List<T> getItems();
	String getId();
}
