/*
 * Binds a list of titled details to a GridView through one backing list that the adapter is built
 * on. mapToView copies the new items into that list, creates the adapter and attaches the click
 * listener only when the grid has no adapter yet, and then sets the adapter again so the grid
 * redraws.
 */
package com.syvotix.layout;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.syvotix.layout.grid.ITitledDetail;
import com.syvotix.layout.grid.TitledDetailGridAdapter;

import java.util.List;

public class TitledDetailGridProcessor<DetailType extends ITitledDetail> {

    protected final AdapterView.OnItemClickListener listener;
    protected final GridView gridView;
    private final boolean isEdit;
    /**
     * The same instance is passed to every adapter built here and is cleared and refilled rather
     * than replaced, so it must be mutable.
     */
    private final List<DetailType> items;

    public TitledDetailGridProcessor(GridView gridView, List<DetailType> items, AdapterView.OnItemClickListener onItemClickListener) {
        this(gridView, items, onItemClickListener, false);
    }

    public TitledDetailGridProcessor(GridView gridView, List<DetailType> items, AdapterView.OnItemClickListener onItemClickListener, boolean isEdit) {
        super();
        this.listener = onItemClickListener;
        this.gridView = gridView;
        this.isEdit = isEdit;
        this.items = items;
    }

    /**
     * Final, so the order is fixed: items are refreshed first, then the adapter is set. When the
     * grid already has an adapter, the listener is not attached again.
     */
    public final void mapToView(List<DetailType> itemList, Context context) {
        refreshItems(itemList);
        ListAdapter adapter = this.gridView.getAdapter();
        if (adapter == null) {
            adapter = getTitledDetailGridAdapterInstance(context);
            this.gridView.setOnItemClickListener(this.listener);
        }
        this.gridView.setAdapter(adapter);
    }

    /**
     * Copies instead of reassigning. Passing this.items itself as itemList would empty it in
     * clear() before addAll runs.
     */
    protected void refreshItems(List<DetailType> itemList) {
        this.items.clear();
        this.items.addAll(itemList);
    }

    protected TitledDetailGridAdapter<DetailType> getTitledDetailGridAdapterInstance(Context context) {
        return new TitledDetailGridAdapter<>(context, this.isEdit, this.items);
    }
}
