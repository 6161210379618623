/*
 * Shows each item as a banner row with an image, a breaking-news header and a title. Rows are
 * inflated once and reused, with a holder kept in the row's tag so rebinding needs no view
 * lookups. Binding casts each item to Item, so the list has to hold Item objects at run time.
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

public class BannerGridAdapter<T extends ITitledDetail> extends BaseAdapter implements IGenericObjectsListHolderAdapter<T>{
	private final List<T> items;
	private final Context context;
	private final String id;
	public BannerGridAdapter(List<T> items, String id, Context context){
		this.context = context;
		this.items = items;
		this.id = id;
	}

	@Override
	public int getCount() {
		return getItems() != null ? getItems().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null, and getView then leaves the row unfilled.
		return getItems() !=null && !getItems().isEmpty() && position < items.size() ? getItems().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowLayout;
		if (convertView == null) {//inflate new if not passed in
			rowLayout = LayoutInflater.from(context).inflate(R.layout.top_stories_banner, parent, false);
			TextView header = (TextView)rowLayout.findViewById(R.id.textBannerHeader);
			// The header text does not vary by story, so it is set only when a row is inflated.
			header.setText(context.getString(R.string.breaking_news));
			// The byline slot is left null, so getByLine returns null for these rows.
			BannerFieldsHolder storyHolder = new BannerFieldsHolder(
					((LoaderImageView)rowLayout.findViewById(R.id.topStoriesBannerImage)),
					header,
					((TextView)rowLayout.findViewById(R.id.textBannerTitle)),
					null);
			rowLayout.setTag(storyHolder);
		} else {
			rowLayout = convertView;
		}
		// A recycled convertView is refilled through its holder with this position's story.
		if(getItem(position) != null){
			fillBannerHolderFromStory((BannerFieldsHolder)rowLayout.getTag(), (Item)getItem(position));
		}
		
		return rowLayout;
	}
	
	protected void fillBannerHolderFromStory(BannerFieldsHolder holder, Item story){
		final LoaderImageView imageView = holder.getStoryImage();
		imageView.setRoundCorners(true);
		imageView.setRadius(context.getResources().getInteger(R.integer.gallery_item_corner_round));
		// Prefers the image of type "original" and falls back to any image; null means the story
		// has none.
		final String imageHref = story.findImageHrefOfTypeOrAny("original");
		if(imageHref != null){
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageDrawable(imageHref, true);
		}else {
			imageView.setVisibility(View.INVISIBLE);//keeps occupying layout space
		}

		// INVISIBLE keeps the header's space, so titles line up whether or not a story is
		// breaking.
		holder.getHeader().setVisibility(story.isBreaking() ? View.VISIBLE: View.INVISIBLE);
		holder.getStoryTitle().setText(story.getTitle());
	}

	/**
	 * An inner, non-static class, so each holder is tied to an adapter instance.
	 */
	public class BannerFieldsHolder {
		private final LoaderImageView storyImage;
		private final TextView header;
		private final TextView storyTitle;
		private final TextView byLine;
	
		public BannerFieldsHolder(LoaderImageView storyImage, TextView header, TextView storyTitle, TextView byLine) {
			this.storyImage = storyImage;
			this.header = header;
			this.storyTitle = storyTitle;
			this.byLine = byLine;
		}
	
		public LoaderImageView getStoryImage() {
			return storyImage;
		}
		public TextView getHeader() {
			return header;
		}
		public TextView getStoryTitle() {
			return storyTitle;
		}
		public TextView getByLine() {
			return byLine;
		}
	}

	@Override
	public List<T> getItems() {
		return items;
	}

	@Override
	public String getId() {
		return id;
	}
	
	
}
