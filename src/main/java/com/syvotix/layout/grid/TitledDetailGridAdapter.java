/*
 * Lays out ITitledDetail entries as story cells with a title, an optional thumbnail and a play
 * marker for video entries, and optionally a delete button. getView inflates top_stories_row_story
 * once per cell and keeps its child views in a TopStoriesRowDataHolder set as the row tag. It then
 * rebinds that holder on every call, including for recycled rows. In editable mode, the delete
 * button's tag carries the bound item's identifier; confirming the dialog deletes that item
 * through the ItemPersister service and asks the hosting AbstractSliderActivity to refresh.
 */
package com.syvotix.layout.grid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.ampml.service.ItemPersister;
import com.github.droidfu.widgets.WebImageView;
import com.syvotix.R;
import com.syvotix.layout.AbstractSliderActivity;
import com.syvotix.service.ServicesProvider;
import com.syvotix.utils.ExceptionHelper;

import java.sql.SQLException;
import java.util.List;

public class TitledDetailGridAdapter<ItemType extends ITitledDetail> implements ListAdapter, IGenericObjectsListHolderAdapter<ItemType> {

	private final Context context;
	/**
	 * Unboxed in getView, so it must not be null.
	 */
	private final Boolean editable;
	private final List<ItemType> items;
	private final String id;
	/**
	 * Applied only when a row is inflated; rows made before setLabelFontSize is called keep the
	 * size they had.
	 */
	private float labelFontSize = 15f;
	@Override
	public List<ItemType> getItems() {
		return items;
	}
	
	public TitledDetailGridAdapter(final Context context, final Boolean editable, final List<ItemType> items){
		// The default id is the simple class name, "TitledDetailGridAdapter".
		this(context, editable, TitledDetailGridAdapter.class.getSimpleName() ,items);
	}
	
	public TitledDetailGridAdapter(final Context context, final Boolean editable, final String id, final List<ItemType> items){
		this.context = context;
		this.editable = editable;
		this.items = items;
		this.id = id;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		return getItems() != null ? getItems().size() : 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the list element; index getItems() to
		// reach the element.
		return position;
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
	public int getItemViewType(int position) {
		return 0;
	}
	
	public void setLabelFontSize(float value){
		labelFontSize = value;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowLayout = convertView;
		// A position out of range, an empty or null list, or a null element returns convertView as
		// given, which may be null.
		if(getItems() != null && getItems().size() != 0 && getItems().size() > position){
			final ItemType item = getItems().get(position);
			if(item != null) {
				if(convertView == null) {
					rowLayout = LayoutInflater.from(context).inflate(R.layout.top_stories_row_story, parent, false);
					final TextView topStoriesRowStoryTitle = (TextView) rowLayout.findViewById(R.id.topStoriesRowStoryTitle);
					topStoriesRowStoryTitle.setTextSize(labelFontSize);
					final TopStoriesRowDataHolder holder = new TopStoriesRowDataHolder((WebImageView) rowLayout.findViewById(R.id.topStoriesRowStoryImage),
																		topStoriesRowStoryTitle,
																		(ImageView) rowLayout.findViewById(R.id.imgPlay));
					// Only rows inflated while editable get a visible button and a holder
					// reference to it; the holders of other rows keep a null delete button.
					if(editable) {
						final Button deleteButton = (Button) rowLayout.findViewById(R.id.buttonDelete);
						deleteButton.setVisibility(View.VISIBLE);
						deleteButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								new AlertDialog.Builder(v.getContext())
										.setTitle(v.getContext().getResources().getString(R.string.please_confirm))
										.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(final DialogInterface dialog, final int which) {
												dialog.dismiss();
											}
										}).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(final DialogInterface dialog, final int which) {
												try {
													// The identifier is read at click time from the
													// button tag, which each bind rewrites, so a
													// recycled row deletes the item it currently shows.
													final String identifier = (String) deleteButton.getTag();
													ServicesProvider.getService(ItemPersister.class).deleteItem(identifier);
													//refresh list
													AbstractSliderActivity<?> activity = (AbstractSliderActivity)((ContextWrapper)((AlertDialog) dialog).getContext()).getBaseContext();
													activity.handleRefresh();
												} catch (final SQLException e) {
													// A failed delete is reported through
													// ExceptionHelper, and no refresh happens.
													ExceptionHelper.handleCriticalExceptionWithGenericMessage(e, ((AlertDialog) dialog).getContext());
												}
											}
										}).setMessage(v.getContext().getString(R.string.item_delete_confirmation))
										.show();
							}
						});
						holder.setDeleteButton(deleteButton);
					}
					// The holder is stored only on newly inflated rows; recycled rows already
					// carry one from an earlier call.
					rowLayout.setTag(holder);
				}else{
					rowLayout = convertView;
				}
				// A convertView must come from this adapter, because its tag is cast to
				// TopStoriesRowDataHolder.
				final TopStoriesRowDataHolder holder = (TopStoriesRowDataHolder) rowLayout.getTag();
				// Records the position this row now shows, which can be read back through
				// getPosition.
				holder.setPosition(position);
				final TextView storyTitle = holder.getStoryTitle();
				if(storyTitle != null) {
					storyTitle.setText(item.getTitle());
				}
				final Button deleteButton = holder.getDeleteButton();
				if(deleteButton != null) {
					deleteButton.setTag(item.getIdentifier());
				}
				final ImageView playVideoImage = holder.getPlayVideoImage();
				if(playVideoImage != null) {
					// INVISIBLE rather than GONE keeps the marker's space in the row.
					playVideoImage.setVisibility(item.isVideo() ? View.VISIBLE : View.INVISIBLE);
				}
				final WebImageView webImageView = holder.getStoryImage();
				// Space is reserved for image all time even if no image found
				webImageView.setVisibility(View.INVISIBLE);
				// Hiding the view first clears any image left from a recycled row, and it is shown
				// again only when a thumbnail is loaded here. An id of "gridAdapter_WEATHER", in
				// any letter case, never loads thumbnails.
				if (!getId().equalsIgnoreCase("gridAdapter_WEATHER")){
					String imageUrl = item.getThumbnailImageUrl();
					if(imageUrl != null && !"".equals(imageUrl)) {
						// reset drops the recycled row's previous image before the new URL loads.
						webImageView.reset();
						webImageView.setVisibility(View.VISIBLE);
						webImageView.setImageUrl(imageUrl);
						webImageView.loadImage();
					}
				}
			}
		}
		return rowLayout;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	/**
	 * Caches a row's child views so rebinding avoids findViewById; deleteButton stays null for
	 * rows built while not editable.
	 */
	public static class TopStoriesRowDataHolder {
		private WebImageView storyImage;
		private TextView storyTitle;
		private Integer position;
		private Button deleteButton;
		private ImageView playVideoImage;
		public TopStoriesRowDataHolder(final WebImageView storyImage, final TextView storyTitle, final ImageView playVideoImage) {
			this.storyImage = storyImage;
			this.storyTitle = storyTitle;
			this.playVideoImage = playVideoImage;
		}

		public WebImageView getStoryImage() {
			return storyImage;
		}

		public void setStoryImage(final WebImageView storyImage) {
			this.storyImage = storyImage;
		}

		public TextView getStoryTitle() {
			return storyTitle;
		}

		public void setStoryTitle(final TextView storyTitle) {
			this.storyTitle = storyTitle;
		}

		public Integer getPosition() {
			return position;
		}

		public void setPosition(final Integer position) {
			this.position = position;
		}

		public void setDeleteButton(final Button deleteButton) {
			this.deleteButton = deleteButton;
		}

		public Button getDeleteButton() {
			return deleteButton;
		}

		public void setPlayVideoImage(final ImageView playVideoImage) {
			this.playVideoImage = playVideoImage;
		}

		public ImageView getPlayVideoImage() {
			return playVideoImage;
		}
	}

	/**
	 * Return Adapter id
	 * @return adapter identifier
	 */
	@Override
	public String getId() {
		// Either the id passed in, or the class simple name when the short constructor was used;
		// getView compares it against the weather id.
		return this.id;
	}
}
