/*
 * Shows a list of titled detail items as swipeable pages in a ViewFlipper, one HTML page per item
 * built from a raw-resource template. initializeFields reads the items from intermediate storage
 * and the intent extras, inflates one page per item, fills only the selected page at once and
 * keeps a one-shot StoryDetailRenderer for each other page. Swipes on the activity or on a page's
 * WebView move currentItemIndex with wraparound, fill the new page and its next neighbour on
 * demand, and update the position indicator. The options menu shares, saves or resizes the text of
 * the item at currentItemIndex.
 */
package com.syvotix.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.android.ampml.service.ItemPersister;
import com.android.social.SocialIntent;
import com.syvotix.ApplicationContext;
import com.syvotix.R;
import com.syvotix.layout.grid.ITitledDetail;
import com.syvotix.layout.grid.PositionIndicatorHandler;
import com.syvotix.service.ServicesProvider;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.utils.ResourcesHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.StringEscapeUtils;

public class TitledDetailsActivity<DetailType extends ITitledDetail> extends AbstractSliderActivity<Document> {

	/**
	 * Extra keys are prefixed with the class name so they do not clash with other extras carried
	 * by the same intent.
	 */
	public static final String 			INTENT_EXTRA_TEMPLATE_ID 					= TitledDetailsActivity.class.getName() + ".TEMPLATE_ID";
	public static final String 			INTENT_EXTRA_CUSTOM_LAYOUT_ID				= TitledDetailsActivity.class.getName() + ".CUSTOM_LAYOUT_ID";
	public static final String 			INTENT_EXTRA_SELECTED_ITEM_IDENTIFIER 		= TitledDetailsActivity.class.getName() + ".SELECTED_ITEM";
	public static final String 			INTENT_EXTRA_ITEMS 							= TitledDetailsActivity.class.getName() + ".ITEMS";
	public static final String 			INTENT_EXTRA_STATUS_LINE_CATEGORY 			= TitledDetailsActivity.class.getName() + ".STATUS_LINE_CATEGORY";
	public static final String 			INTENT_EXTRA_IMAGE_WIDTH 					= TitledDetailsActivity.class.getName() + ".IMAGE_WIDTH";

	/**
	 * Markers in the template text, each replaced by processTemplate with a value taken from the
	 * story.
	 */
	protected static final String		PLACEHOLDER_TITLE 							= "{title}";
	protected static final String 		PLACEHOLDER_IMAGE_URL 						= "{imageUrl}";
	protected static final String 		PLACEHOLDER_TEXT_CONTENT 					= "{textContent}";
	protected static final String 		PLACEHOLDER_IMAGE_WIDTH 					= "{imageWidth}";
	protected static final String 		PLACEHOLDER_DESCRIPTION 					= "{description}";
	protected static final String 		PLACEHOLDER_DATE 							= "{date}";

	/**
	 * Minimum horizontal travel, in MotionEvent.getX units (pixels), between press and release for
	 * a swipe to change pages.
	 */
	public static final int             TOUCH_DELTA                                 = 150;

	public static final String 			MODE_PHOTO_VIDEO_GALLERY_CONTENT 			= "PHOTO/VIDEO_GALLERY_CONTENT";
	public static final String 			MODE_WEATHER_BLOG 							= "WEATHER_BLOG";

	/**
	 * Default template; INTENT_EXTRA_TEMPLATE_ID can replace it, and getMode derives its result
	 * from this value.
	 */
	private int 						templateId 									= R.raw.titled_detail_temaplate;
	/**
	 * Value put in place of {imageWidth}; replaced only when INTENT_EXTRA_IMAGE_WIDTH is non-zero,
	 * since getInt returns 0 for a missing key.
	 */
	private int 						imageWidth 	= 40;
	/**
	 * Template text, loaded once on first use and then reused for every page.
	 */
	private String 						storyDetailsHtmlContentTemplate;
	// Flipping elements:
	private int 						maxItemIndex;
	private int 						currentItemIndex;
	private ViewFlipper					viewFlipper;
	private Pair<Animation, Animation> 	forwardAnimation;
	private Pair<Animation, Animation> 	backAnimation;
	private PositionIndicatorHandler 	positionIndicatorHandler;
	private List<DetailType> 			items = new ArrayList<DetailType>();
	/**
	 * Indexed like items and the flipper's children; a slot holds the pending renderer of a page
	 * not yet filled, and is null once that page has been filled.
	 */
	private StoryDetailRenderer<DetailType>[] 	renderers;

	@Override
	protected void initializeFields() {
		Bundle extras = getIntent().getExtras();
		// Load items:
		items = (List<DetailType>) ApplicationContext.getDataFromIntermediateStorage(INTENT_EXTRA_ITEMS);
		if (items == null || items.isEmpty()) {
			// A missing or empty list stops the activity here, because maxItemIndex and every
			// index below assume at least one item.
			throw new NullArgumentException(INTENT_EXTRA_ITEMS);
		}
		// Prepare selected item:
		String selectedItemIdentifier = items.get(0).getIdentifier();
		// Load details:
		if (extras != null) {
			if (extras.getInt(INTENT_EXTRA_IMAGE_WIDTH) != 0) {
				imageWidth	= extras.getInt(INTENT_EXTRA_IMAGE_WIDTH);
			}
			// An explicit identifier overrides the first-item default. If it matches no item,
			// currentItemIndex stays 0 and that page is rendered after the loop.
			if (extras.getString(INTENT_EXTRA_SELECTED_ITEM_IDENTIFIER) != null) {
				selectedItemIdentifier = extras.getString(INTENT_EXTRA_SELECTED_ITEM_IDENTIFIER);
			}
			if (extras.getInt(INTENT_EXTRA_TEMPLATE_ID) != 0) {
				// The template id must be set before any page is filled, because the template text
				// is loaded and cached on first use.
				setTemplateId(extras.getInt(INTENT_EXTRA_TEMPLATE_ID));
			}
		}
		// Initialize slider:
		viewFlipper 	= (ViewFlipper)findViewById(R.id.storyDetailFlipper);
		// For three items maxItemIndex is 2; the index helpers wrap around at 0 and at this value.
		maxItemIndex 	= items.size() - 1;
		// Fill selected item immediately, and postpone other items:
		renderers = new StoryDetailRenderer[items.size()];
		for (int i = 0; i < items.size(); i++) {
			DetailType currentItem = items.get(i);
			// Each page is inflated with this activity as its context, which StoryDetailRenderer
			// relies on when it casts the view's context back.
			View view = LayoutInflater.from(this).inflate(R.layout.story_details, null);
			viewFlipper.addView(view);
			// Only the page whose identifier matches is filled now; the others get a renderer and
			// stay empty until navigation reaches them or their neighbour.
			if (selectedItemIdentifier != null && selectedItemIdentifier.equals(currentItem.getIdentifier())) {
				currentItemIndex = i;
				fillDetailsView(currentItem, view);
			} else {
				renderers[i] = new StoryDetailRenderer<DetailType>(currentItem, view);
			}
		}
		// An identifier that matches no item leaves page 0 shown, so it is filled too.
		renderItem(currentItemIndex);
		// Initialize indicator:
		viewFlipper.setDisplayedChild(currentItemIndex);
		// The indicator is given the page count and starts at the displayed page.
		positionIndicatorHandler = new PositionIndicatorHandler(renderers.length, this).init(currentItemIndex);
	}

	@Override
	protected boolean shouldShowOneMomentPleaseOnStartAndRefresh() {
		return false;
	}

	/**
	 * Loads the item into the page's WebView and keeps that WebView as the page's tag, which the
	 * text-size methods read to find it.
	 */
	protected void fillDetailsView(DetailType story, View view) {
		WebView storyDetailContent 	= (WebView)view.findViewById(R.id.storyDetailContent);
		// Links are handled by WebContentActivity.Starter:
		storyDetailContent.setWebViewClient(new WebContentActivity.Starter());
		// View content:
		fillWebViewFromStory(storyDetailContent, story);
		// Save web view to be able to change text size:
		view.setTag(storyDetailContent);
	}

	/**
	 * Tracks a horizontal swipe: ACTION_DOWN stores x and ACTION_UP compares it. Pressing at x=400
	 * and releasing at x=200 travels 200, more than TOUCH_DELTA, so the next page is shown;
	 * releasing at x=300 travels only 100 and nothing changes. Swipes are ignored with a single
	 * item, and false is always returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			oldTouchValue = touchevent.getX();
			break;
		case MotionEvent.ACTION_UP:
			if(maxItemIndex > 0) {
				float currentX = touchevent.getX();
				if (oldTouchValue < currentX && currentX - oldTouchValue > TOUCH_DELTA) {
					showPrevious();
				}
				if (oldTouchValue > currentX && oldTouchValue - currentX > TOUCH_DELTA) {
					showNext();
				}
			}
			break;
		}
		return false;
	}
	// =========================================================
	// Safe methods for display story:
	// =========================================================
	protected void showNext() {
		// The index moves first so the incoming page is filled before the flipper animates to it;
		// then the page after it is filled in advance so the next swipe finds content ready.
		currentItemIndex = getNextItemIndex();
		renderItem(currentItemIndex);
		Pair<Animation, Animation> animationPair = getForwardAnimation();        
		viewFlipper.setInAnimation(animationPair.first);
		viewFlipper.setOutAnimation(animationPair.second);
		viewFlipper.showNext();
		renderItem(getNextItemIndex());    	
		positionIndicatorHandler.indicateNext();
	}

	/**
	 * Executes a page's pending renderer at most once: the slot is cleared after execute, so later
	 * calls for that index do nothing, which matters because an AsyncTask cannot be executed
	 * twice.
	 */
	protected void renderItem(int index) {
		if (renderers[index] != null) {
			renderers[index].execute();
			renderers[index] = null;
		}
	}

	protected void showPrevious() {
		currentItemIndex = getPreviousItemIndex();
		renderItem(currentItemIndex);
		Pair<Animation, Animation> animationPair = getBackAnimation();
		viewFlipper.setInAnimation(animationPair.first);
		viewFlipper.setOutAnimation(animationPair.second);
		viewFlipper.showPrevious();
		renderItem(getPreviousItemIndex());    
		positionIndicatorHandler.indicatePrevious();
	}

	protected int getNextItemIndex() {
		// With maxItemIndex 2, index 2 is followed by 0.
		return currentItemIndex == maxItemIndex 	? 0 			: currentItemIndex + 1;
	}

	protected int getPreviousItemIndex() {
		// With maxItemIndex 2, index 0 is preceded by 2.
		return currentItemIndex == 0 				? maxItemIndex 	: currentItemIndex - 1;
	}

	/**
	 * Reloads content inside given web view.
	 * @param storyDetailContent Web view in which we should load the content.
	 * @param story The data model object from which data should be fetched.
	 */
	protected void fillWebViewFromStory(WebView storyDetailContent, DetailType story) {
		// An item without a title leaves the WebView empty but still gets the touch forwarder.
		if (story.getTitle() != null) {
			String data = processTemplate(getStoryDetailsHtmlContentTemplate(), story);
			storyDetailContent.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		}
		// Forwards touches on the page to the activity, so swipes over web content also change
		// pages.
		storyDetailContent.setOnTouchListener(new OnTouchEventCaller());
	}

	protected String processTemplate(String template, DetailType story) {
		// Fill text values:
		template = template.replace(PLACEHOLDER_TITLE, StringEscapeUtils.escapeHtml(story.getTitle()));
		String mainImageHref = story.getMiddleImageUrl();
		if (mainImageHref == null) {
			mainImageHref = "";
		}
		template = template.replace(PLACEHOLDER_IMAGE_URL, StringEscapeUtils.escapeHtml(mainImageHref));
		template = template.replace(PLACEHOLDER_TEXT_CONTENT, story.getTextWithHtml() != null 
				? StringEscapeUtils.unescapeHtml(story.getTextWithHtml()) 
						: "");
		template = template.replace(PLACEHOLDER_IMAGE_WIDTH, 	String.valueOf(imageWidth));
		String description = story.getDescription();
		if (description == null) {
			description = "";
		}
		template = template.replace(PLACEHOLDER_DESCRIPTION, 	StringEscapeUtils.escapeHtml(description));
		// Without a last-updated date the {date} marker stays in the returned text.
		if (story.getLastUpdated() != null) {
			// The date is written in the date format that DateFormat returns for this context.
			template = template.replace(PLACEHOLDER_DATE, 	DateFormat.getDateFormat(this).format(story.getLastUpdated().getTime()));
		}
		return template;
	}

	@Override
	protected void processStatusTextLine(String viewIdentifier, TextView category, TextView lastUpdatedInfo) {
		super.processStatusTextLine(viewIdentifier, category, lastUpdatedInfo);
		// The category label comes from an intent extra, empty when the extra is absent, and
		// replaces whatever the base call set.
		String categoryValue = getIntent().getStringExtra(INTENT_EXTRA_STATUS_LINE_CATEGORY);
		if (categoryValue == null) {
			categoryValue = "";
		}
		category.setText(categoryValue);
	}

	public String getStoryDetailsHtmlContentTemplate() {
		// On failure the handler is called and null is returned; the field stays null, so the next
		// call tries the load again.
		if (storyDetailsHtmlContentTemplate == null) {
			try {
				storyDetailsHtmlContentTemplate = ResourcesHelper.loadRawStringResource(getTemplateId());
			} catch (Exception e) {
				ExceptionHelper.handleCriticalExceptionWithGenericMessage(e, this);
			}
		}
		return storyDetailsHtmlContentTemplate;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.storyDetailsMenuItemShare:
			// Share and favorite act on the page at currentItemIndex, which the swipe handlers
			// keep in step with the flipper.
			DetailType activeDetail = items.get(currentItemIndex);
			try {
				SocialIntent.show(this, activeDetail.getTitle(), SocialIntent.getTextToShare(activeDetail));
			} catch (Exception e) {
				ExceptionHelper.handleNotCriticalException(e, R.string.error_exception, true, this);
			}
			result = true;
			break;
		case R.id.storyDetailsMenuItemSmallerText:
			decreaseTextSize();
			result = true;
			break;
		case R.id.storyDetailsMenuItemBiggerText:
			increaseTextSize();
			result = true;
			break;
		case R.id.storyDetailsMenuItemFavorite:
			activeDetail = items.get(currentItemIndex);
			// Only Item instances are persisted; for other detail types this entry does nothing
			// but still reports the event as handled.
			if(activeDetail instanceof Item){
				try {
					ItemPersister itemPersister = ServicesProvider.getService(ItemPersister.class);
					itemPersister.createIfNotExist((Item) activeDetail);
					new AlertDialog.Builder(this).setTitle(getString(R.string.story_saved)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setMessage(getString(R.string.story_saved_successfully)).show();
				} catch (Exception e) {
					ExceptionHelper.handleCriticalExceptionWithGenericMessage(e, this);
				}
			}
			result = true;
			break;
		default: 
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	protected void increaseTextSize() {
		WebView webView;
		// The WebView is found through the tag set by fillDetailsView; with no focused page the
		// first child of the current page is used instead, and a page not yet filled has no tag,
		// so the method returns.
		if (viewFlipper.getFocusedChild() != null) {
			webView = (WebView)viewFlipper.getFocusedChild().getTag();
		} else {
			webView = (WebView)((RelativeLayout)viewFlipper.getCurrentView()).getChildAt(0);
		}
		if (webView == null) {
			return;
		}
		WebSettings 		webSettings 	= webView.getSettings();
		// Moves one step up the TextSize enum, for example from NORMAL to LARGER, and stays put at
		// the last value.
		int 				currentSizeOrdinal 	= webSettings.getTextSize().ordinal();
		WebSettings.TextSize[] textSizes 	= WebSettings.TextSize.values();
		if (currentSizeOrdinal != textSizes.length - 1) {
			webSettings.setTextSize(textSizes[currentSizeOrdinal + 1]);
		}		
	}

	/**
	 * Returning the activity's result, which is false from onTouchEvent here, lets the WebView
	 * handle the same touch too, so scrolling still works.
	 */
	protected static final class OnTouchEventCaller implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return v.getContext() instanceof Activity ? ((Activity)v.getContext()).onTouchEvent(event) : false;
		}
	}

	protected void decreaseTextSize() {
		WebView webView;
		if (viewFlipper.getFocusedChild() != null) {
			webView 		= (WebView)viewFlipper.getFocusedChild().getTag();
		} else {
			webView 		= (WebView)((RelativeLayout)viewFlipper.getCurrentView()).getChildAt(0);
		}
		if (webView == null) {
			return;
		}
		WebSettings 		webSettings 	= webView.getSettings();
		int 				currentSizeOrdinal 	= webSettings.getTextSize().ordinal();
		WebSettings.TextSize[] 	textSizes 	= WebSettings.TextSize.values();
		// Moves one step down the TextSize enum and stays put at the first value.
		if (currentSizeOrdinal != 0) {
			webSettings.setTextSize(textSizes[currentSizeOrdinal - 1]);
		}
	}

	@Override
	protected Integer getContextMenuResourceIdentifier() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		// A custom layout must still contain storyDetailFlipper, which initializeFields looks up.
		return getIntent().getIntExtra(INTENT_EXTRA_CUSTOM_LAYOUT_ID, R.layout.common_flipper);
	}

	/**
	 * These data-loading hooks return nothing, because the items arrive through intermediate
	 * storage in initializeFields.
	 */
	@Override
	protected String getDataUrl() {
		return null;
	}

	@Override
	protected Class<Document> getModelClass() {
		return null;
	}

	@Override
	public void mapToView(Document model) {

	}

	@Override
	protected Document loadData() {
		return null;
	}

	protected int getTemplateId() {
		return templateId;
	}

	protected void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public void setForwardAnimation(Pair<Animation, Animation> transitionForward) {
		this.forwardAnimation = transitionForward;
	}

	/**
	 * Created on first use; first is the animation of the incoming page and second that of the
	 * outgoing page.
	 */
	public Pair<Animation, Animation> getForwardAnimation() {
		if (forwardAnimation == null) {
			forwardAnimation = new Pair<Animation, Animation>(
					AnimationUtils.loadAnimation(this, R.anim.flip_in_from_right),
					AnimationUtils.loadAnimation(this, R.anim.flip_out_to_left)
					);
		}
		return forwardAnimation;
	}

	public void setBackAnimation(Pair<Animation, Animation> transitionBackward) {
		this.backAnimation = transitionBackward;
	}

	public Pair<Animation, Animation> getBackAnimation() {
		if (backAnimation == null) {
			backAnimation = new Pair<Animation, Animation>(
					AnimationUtils.loadAnimation(this, R.anim.flip_in_from_left),
					AnimationUtils.loadAnimation(this, R.anim.flip_out_to_right)
					);
		}
		return backAnimation;
	}

	public String getMode(){
		// Maps the chosen template to a mode name; any other template gives null.
		if(templateId == R.raw.entry_details_temaplate){
			return MODE_PHOTO_VIDEO_GALLERY_CONTENT;
		} 
		else if (templateId == R.raw.weather_blog_temaplate){
			return  MODE_WEATHER_BLOG;
		}
		else {
			return null;
		}
	}

	/**
	 * Horizontal position of the last ACTION_DOWN, compared against the position on ACTION_UP.
	 */
	private float oldTouchValue;
	/**
	 * Defers filling a page: the background step does nothing, and onPostExecute fills the page on
	 * the UI thread once renderItem has called execute.
	 */
	private static class StoryDetailRenderer<DetailType extends ITitledDetail> extends AsyncTask<Object, Object, Object> {
		private final DetailType 	currentItem;
		private final View 			view;

		private StoryDetailRenderer(DetailType currentItem, View view) {
			this.currentItem 		= currentItem;
			this.view			= view;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The page's views are filled on the UI thread.
			((TitledDetailsActivity<DetailType>)view.getContext()).fillDetailsView(currentItem, view);
		}
	}
}
