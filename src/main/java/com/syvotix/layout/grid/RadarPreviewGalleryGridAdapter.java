/*
 * Shows radar thumbnails whose images are already loaded; each element pairs an Item with its
 * Drawable. getView reuses rows through a row tag that caches the ImageView and sets the pair's
 * Drawable on it. It also tags that ImageView with the Item's primary image link, so code holding
 * the view can get the link without the list.
 */
package com.syvotix.layout.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.ampml.model.Item;
import com.syvotix.R;

import java.util.List;

public class RadarPreviewGalleryGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Pair<Item, Drawable>> radarItems;

    public RadarPreviewGalleryGridAdapter(Context context, List<Pair<Item, Drawable>> radarItems) {
        this.context = context;
        this.radarItems = radarItems;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return radarItems != null ? radarItems.size() : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        // Returns the whole Pair, or null when no list was given.
        return radarItems != null ? radarItems.get(position) : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        if(radarItems != null) {
            View rowLayout;
            if(convertView == null) {
                rowLayout = LayoutInflater.from(context).inflate(R.layout.radar_thumbnail_image_layout, parent, false);
                // The row's tag caches its ImageView, so recycled rows skip findViewById.
                rowLayout.setTag(rowLayout.findViewById(R.id.radarImageView));
            }else{
                rowLayout = convertView;
            }
            Pair<Item, Drawable> pair = radarItems.get(position);
            // A convertView must come from this adapter, because its tag is cast to ImageView.
            ImageView imageView = (ImageView) rowLayout.getTag();
            if(imageView != null) {
                imageView.setImageDrawable(pair.second);
                // Prefers an image of type "primary" and falls back to any other image of the
                // Item.
                imageView.setTag(pair.first.findImageHrefOfTypeOrAny("primary"));
            }
            result = rowLayout;
        }
        // Null only when the list is null.
        return result;
    }
}
