/*
 * Supplies gallery cells for a list of radar entries; each cell shows one image and a title from
 * the radar_gallery_item layout. getView treats each element as an Item, picks its image link,
 * adds an http scheme when the link has none, and passes it to a LoaderImageView with rounded
 * corners. The id given to the constructor is returned unchanged by getId.
 */
package com.syvotix.layout.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ampml.model.Item;
import com.syvotix.R;
import com.syvotix.utils.LoaderImageView;

import java.util.List;

public class RadarGalleryAdapter<T extends ITitledDetail> extends BaseAdapter implements IGenericObjectsListHolderAdapter<T> {
	private final Context context;
	private final List<T> items;
	private final String id;

	public RadarGalleryAdapter(List<T> items, String id, Context context) {
		this.context = context;
		this.items = items;
		this.id = id;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		// A null list is reported as zero cells.
		return items != null ? items.size() : 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Elements are cast to Item here, so the list must hold Item instances whatever T is
		// declared as.
		Item item = (Item) getItem(position);
		View rowLayout = null;
		if(item != null) {
			// A passed-in convertView is refilled with this item's image and title.
			if(convertView == null) {
				rowLayout = LayoutInflater.from(context).inflate(R.layout.radar_gallery_item, parent, false);
			}else{
				rowLayout = convertView;
			}
			// Prefers an image of type "original" and falls back to any other image the Item has.
			String imageHref = item.findImageHrefOfTypeOrAny("original");
			String httpPref = "http://";
			if(imageHref != null && !imageHref.startsWith(httpPref) && !imageHref.startsWith("https://")) {
				imageHref = httpPref + imageHref;
			}
			if(imageHref != null && !"".equals(imageHref)) {
				LoaderImageView imageView = (LoaderImageView) rowLayout.findViewById(R.id.imgGalleryRadar);
				imageView.setRoundCorners(true);
				// The corner radius comes from the gallery_item_corner_round integer resource.
				imageView.setRadius(context.getResources().getInteger(R.integer.gallery_item_corner_round));
				imageView.setImageDrawable(imageHref, true);
			}
			TextView title = (TextView) rowLayout.findViewById(R.id.textRadarTitle);
			title.setText(item.getTitle());
		}
		// Null when the element at this position is null.
		return rowLayout;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> getItems() {
		return items;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getId() {
		return id;
	}
}
