/*
 * Combines several child list adapters into one adapter whose positions map onto the children's
 * own positions. Subclasses decide the order by building a list of (inner position, child adapter)
 * pairs, whose list index is the outer position; init fills it and refresh clears and rebuilds it.
 * Item, view, enabled and click calls each look up the pair for a position and forward to that
 * child with the inner position. View types are offset per child so they do not collide, and
 * getCompositModel gathers the children's items into one map.
 */
package com.syvotix.layout.grid;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Concrete adapters are responsible for building the shortcut list from the
 * adapters passed to constructor
 */
public abstract class AbstractMultipleViewGridAdapter<ConcreteType extends AbstractMultipleViewGridAdapter<ConcreteType>>
		implements ListAdapter, SpinnerAdapter, AdapterView.OnItemClickListener, ICompositModelHolder {

	@Override
	public Map<String, List<Object>> getCompositModel(){
		final Map<String, List<Object>> model = new HashMap<String, List<Object>>();
		// Later children overwrite earlier keys, so two plain children of the same class share one
		// class-name key and only the last one's items remain.
		for (final ListAdapter currentAdapter : getAdapters()) {
			if (currentAdapter instanceof ICompositModelHolder){
				model.putAll(((ICompositModelHolder)currentAdapter).getCompositModel());
			} else if (currentAdapter instanceof IGenericObjectsListHolderAdapter){
				final  IGenericObjectsListHolderAdapter<?> listHolder = (IGenericObjectsListHolderAdapter<?>) currentAdapter;
				model.put(listHolder.getId(), (List<Object>)listHolder.getItems());
			} else{
				// Plain adapters have no item list of their own, so their items are copied out one
				// position at a time.
				List<Object> items = new ArrayList<Object>();
				for(int i = 0; i < currentAdapter.getCount(); i++){
					items.add(currentAdapter.getItem(i));
				}
				model.put(currentAdapter.getClass().getName(), items);
			}
		}
		
		return model;
	}
	
	/**
	 * The order of this array sets the view type offsets and the index of each child's click
	 * listener.
	 */
	private final ListAdapter[] adapters;
	/**
	 * Empty until init runs; getCount is its size, so every position lookup before init fails.
	 */
	private final List<Pair<Integer, ListAdapter>> shortcutsList = new ArrayList<Pair<Integer, ListAdapter>>();
	/**
	 * Indexed like the adapters array; a null array or a null entry means clicks on that child's
	 * rows are dropped.
	 */
	private AdapterView.OnItemClickListener[] itemClickListeners;
	/**
	 * Observers here hear only notifyDataSetChanged; refresh does not notify them.
	 */
	private final DataSetObservable dataSetObservable = new DataSetObservable();

	public AbstractMultipleViewGridAdapter(ListAdapter... adapters) {
		this.adapters = adapters;
	}
	
	/**
	 * Appends rather than replaces, so the first build goes through here and later rebuilds
	 * through refresh, which clears first.
	 */
	public ConcreteType init(){
		shortcutsList.addAll(buildShortcutsList(getAdapters()));
		return (ConcreteType)this;
	}

	protected abstract List<Pair<Integer, ListAdapter>> buildShortcutsList(ListAdapter[] adapters);
	
	/**
	 * Children are refreshed first so the rebuilt pairs use their current counts.
	 */
	public void refresh(){
		for (ListAdapter currentAdapter : getAdapters()) {
			refreshAdapter(currentAdapter);
		}

		getShortcutsList().clear();
		getShortcutsList().addAll(buildShortcutsList(getAdapters()));
	}

	protected void refreshAdapter(ListAdapter adapter) {
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}

		// A nested composite rebuilds its own pairs, which keeps its count current before this
		// adapter sums counts.
		if (adapter instanceof AbstractMultipleViewGridAdapter) {
			((AbstractMultipleViewGridAdapter<ConcreteType>) adapter).refresh();
		}
	}

	@Override
	public Object getItem(int position) {
		Pair<Integer, ListAdapter> shortcut = getShortcutsList().get(position);
		return shortcut.second.getItem(shortcut.first);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Pair<Integer, ListAdapter> shortcut = getShortcutsList().get(position);
		return shortcut.second.getView(shortcut.first, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		Pair<Integer, ListAdapter> shortcut = getShortcutsList().get(position);
		// The child's own type is shifted by the type counts of all children before it. Example:
		// children A with 2 types and B with 1; a B row of type 0 becomes 0 + 2 = 2, within
		// getViewTypeCount of 3.
		int viewType = shortcut.second.getItemViewType(shortcut.first);
		for (ListAdapter currAdapter : getAdapters()) {
			if (currAdapter == shortcut.second) {
				break;
			}
			
			viewType += currAdapter.getViewTypeCount();
		}
		
		return viewType;
	}
	
	/**
	 * Compares by identity; an adapter not in the array yields index 0.
	 */
	private int getAdapterIndex(ListAdapter adapter){
		int result = 0;
		for(int i = 0; i < getAdapters().length; i++){
			if(getAdapters()[i] == adapter){
				result = i;
				break;
			}
		}

		return result;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (ListAdapter currentAdapter : getAdapters()) {
			count += currentAdapter.getViewTypeCount();
		}

		return count;
	}

	@Override
	public int getCount() {
		return getShortcutsList().size();
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		boolean result = true;
		for (ListAdapter currentAdapter : getAdapters()) {
			if (!currentAdapter.areAllItemsEnabled()) {
				result = false;
				break;
			}
		}
		
		return result;
	}

	@Override
	public boolean isEnabled(int position) {
		Pair<Integer, ListAdapter> shortcut = getShortcutsList().get(position);
		return shortcut.second.isEnabled(shortcut.first);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}

	/**Tells the views showing this adapter that its items changed*/
	public void notifyDataSetChanged() {
		dataSetObservable.notifyChanged();
	}

	public ListAdapter[] getAdapters() {
		return adapters;
	}

	@Override
	public long getItemId(int position) {
		// Ids are outer positions, so they change when the pair list is rebuilt.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public List<Pair<Integer, ListAdapter>> getShortcutsList() {
		return shortcutsList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Pair<Integer, ListAdapter> shortcut = getShortcutsList().get(position);
		int adapterIndex = getAdapterIndex(shortcut.second);
		if(getItemClickListeners() != null && getItemClickListeners()[adapterIndex] != null){
			// The child's listener gets the inner position as both position and id, so it can
			// index its own list.
			getItemClickListeners()[adapterIndex].onItemClick(parent, view, shortcut.first, shortcut.first);
		}
	}

	public void setItemClickListeners(AdapterView.OnItemClickListener... itemClickListeners) {
		this.itemClickListeners = itemClickListeners;
	}

	public AdapterView.OnItemClickListener[] getItemClickListeners() {
		return itemClickListeners;
	}
	
	
}
