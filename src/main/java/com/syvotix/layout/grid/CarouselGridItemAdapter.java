/*
 * Supplies a single row that holds a gallery carousel of stories mixed with ads and rotates it.
 * The first getView inflates the container, picks a radar or banner adapter by the id suffix,
 * wraps it with the ads in an AdInjectionListAdapter, and wires touch, selection and click
 * handling; later calls return the same view. Auto scroll is a chain of RotateGallery tasks that
 * each wait and then step the gallery, with the gallery's plain tag as the on flag and its keyed
 * tag holding the pending task. A touch clears the flag, and once the finger lifts a thread waits
 * for a quiet spell before starting the chain again.
 */
package com.syvotix.layout.grid;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.android.ampml.model.Ad;
import com.syvotix.R;
import com.syvotix.layout.HomeActivity;
import com.syvotix.layout.grid.listener.ItemDetailsStarter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselGridItemAdapter extends BaseAdapter implements ICompositModelHolder {

	private BaseAdapter bannerGridAdapter;
	private AdInjectionListAdapter mixedAdapter;
	private final List<Ad> ads;
	private View galleryContainer;
	/**
	 * Milliseconds between automatic steps.
	 */
	private static final int AUTO_SCROLL_PERIOD = 5000;
	/**
	 * Milliseconds with no new touch before scrolling restarts.
	 */
	private static final int RESTART_AUTO_SCROLL_AFTER_TOUCH_DELAY = 7000;
	private final String itemsAdapterId, adsAdapterId;
	private final List<ITitledDetail> items;
	
	public CarouselGridItemAdapter(List<ITitledDetail> items, List<Ad> ads, String itemsAdapterId, String adsAdapterId) {
		this.ads = ads;
		this.itemsAdapterId = itemsAdapterId;
		this.adsAdapterId = adsAdapterId;
		this.items = items;
	}
	
	public List<Ad> getAds(){
		return ads;
	}

	@Override
	public int getCount() {
		// Always one row: the whole carousel.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Built once and cached; position and convertView are ignored, so every call returns the
		// same container.
		if(galleryContainer == null){
			// The parent's context has to be a HomeActivity or this cast fails.
			final HomeActivity context = (HomeActivity)parent.getContext();
			galleryContainer = LayoutInflater.from(context).inflate(R.layout.gallery_with_indicator, null);
			Gallery gallery = (Gallery)galleryContainer.findViewById(R.id.topStoriesGallery);
			
			// Item ids ending in "WEATHER" get the radar adapter; all others get the banner
			// adapter.
			bannerGridAdapter = itemsAdapterId.endsWith("WEATHER") ? 
					new RadarGalleryAdapter<>(items, itemsAdapterId, context)
					:
					new BannerGridAdapter<>(items, itemsAdapterId, context);
			mixedAdapter = new AdInjectionListAdapter(bannerGridAdapter, 
				new AdsListGridAdapter(getAds(), R.layout.banner_with_webview, R.raw.html_ad_temaplate, R.id.webViewBannerAd, adsAdapterId, context)).init();
			gallery.setAdapter(mixedAdapter);
			gallery.setOnTouchListener(new AutoScrollTouchController(gallery));
			// The indicator is sized by the mixed count at build time.
			gallery.setOnItemSelectedListener( new PositionIndicatorHandler(mixedAdapter.getCount(), ((ViewGroup)galleryContainer.findViewById(R.id.positionIndicatorLine)), context).init());
			gallery.setOnItemClickListener( mixedAdapter);
			// Listeners follow the adapters' order: story clicks go to ItemDetailsStarter with the
			// story's inner position, and ad clicks hit a null entry and are dropped.
			mixedAdapter.setItemClickListeners(new ItemDetailsStarter((List)items), null);
		}
		
		return galleryContainer;
	}

	@Override
	public void notifyDataSetChanged() {
		// The gallery's own adapter, once getView has built it, takes the new counts and views too.
		if(mixedAdapter != null){
			mixedAdapter.refresh();
			mixedAdapter.notifyDataSetChanged();
		}
		super.notifyDataSetChanged();
	}

    @Override
    public boolean areAllItemsEnabled() {
        // The carousel row itself is not selectable or clickable in the host list; touches go to
        // the gallery.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
    
    
    /**Moves the gallery to its next item after the given period while scrolling is on*/
    public static class RotateGallery extends AsyncTask<Object, Object, Object>{
		public static final String SCROLLING_ON = "scrollingOn";
    	private final Gallery gallery;
    	private final int period;
    	public RotateGallery(Gallery gallery){
    		this(gallery, AUTO_SCROLL_PERIOD);
    	}

    	public RotateGallery(Gallery gallery, int period){
    		this.gallery = gallery;
    		this.period = period;
    	}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The wait runs on a worker thread; onPostExecute then steps the gallery on the UI
				// thread.
				Thread.sleep(period);
			} catch (InterruptedException e) {//an interrupted wait moves to the next item right away
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Wraps to the start: with 4 rows and row 3 selected, next is 4, which becomes 0.
			int nextPosition = gallery.getSelectedItemPosition() + 1;
			if(nextPosition == gallery.getAdapter().getCount()){
				nextPosition = 0;
			}
			
			if(SCROLLING_ON.equals(gallery.getTag())){
				// Jumping back to row 0 uses an animated selection; other steps send a right key
				// so the gallery scrolls one item, with sound effects off for that key only.
				if(nextPosition == 0){
					gallery.setSelection(nextPosition, true);
				} else {
					boolean previousStatus = gallery.isSoundEffectsEnabled();
					gallery.setSoundEffectsEnabled(false);
					gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					gallery.setSoundEffectsEnabled(previousStatus);
				}
				runNext(gallery, period);
			} else {
				// With the flag cleared the chain ends here, and clearing the keyed tag lets start
				// begin a fresh chain.
				gallery.setTag(null);
				gallery.setTag(R.id.topStoriesGallery, null);
			}
		}

		/**Turns scrolling on; a new chain of steps starts only when none is running for this gallery*/
		public static void start(Gallery gallery){
			// If a step is still waiting, setting the flag alone lets that step go on, so only one
			// chain runs per gallery.
			if(gallery != null && !SCROLLING_ON.equals(gallery.getTag())){
				gallery.setTag(SCROLLING_ON);
				if(gallery.getTag(R.id.topStoriesGallery) == null){
					runNext(gallery, AUTO_SCROLL_PERIOD);
				}
			}
		}

		// The pool executor keeps the waiting step from holding up the serial loading tasks.
		private static void runNext(Gallery gallery, int period){
			RotateGallery next = new RotateGallery(gallery, period);
			gallery.setTag(R.id.topStoriesGallery, next);
			next.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
    	
    }
    
    private final class AutoScrollTouchController implements View.OnTouchListener{
    	private long lastTouchEventTime;
    	private final Gallery gallery;

    	private AutoScrollTouchController(Gallery gallery) {
    		this.gallery = gallery;
    	}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch event updates this time, so a restart thread can tell whether a newer
			// touch came.
			lastTouchEventTime = Calendar.getInstance().getTimeInMillis();
			// Clearing the flag makes the pending step end the chain instead of scrolling.
			AutoScrollTouchController.this.gallery.setTag(null);
			if (MotionEvent.ACTION_UP == event.getAction()){
				new AfterTouchAutoScrollStarter(lastTouchEventTime, RESTART_AUTO_SCROLL_AFTER_TOUCH_DELAY, AutoScrollTouchController.this.gallery, AutoScrollTouchController.this).start();
			}
			
			// Returning false lets the gallery still handle the touch and scroll by hand.
			return false;
		}

		public long getLastTouchEventTime() {
			return lastTouchEventTime;
		}

    }
    /**Waits until the given delay after the last touch has passed*/
    private class AfterTouchAutoScrollStarter extends Thread{
    	private final long initialTime, restartAfter;
    	private final Gallery gallery;
    	private final AutoScrollTouchController controller;
    	public AfterTouchAutoScrollStarter(long initialTime, long restartAfter, Gallery gallery, AutoScrollTouchController controller){
    		this.initialTime = initialTime;
    		this.restartAfter = restartAfter;
    		this.gallery = gallery;
    		this.controller = controller;
    	}

		@Override
		public void run() {
			try {
				// Example: a lift at 1000 with a 7000 delay, checked at 1500, sleeps 6500.
				long sleepingTime = initialTime + restartAfter - Calendar.getInstance().getTimeInMillis();
				if(sleepingTime > 0){
					sleep(sleepingTime);
				}
			} catch (InterruptedException e) {
			}

			// Restarts only if no touch came during the wait, and posts to the UI thread since
			// start touches the view and launches a task.
			if(controller.getLastTouchEventTime() == initialTime ){
				gallery.post(new Runnable() {
					public void run() {
						RotateGallery.start(gallery);
					}
				});
			}

		}
    }

	@Override
	public Map<String, List<Object>> getCompositModel() {
		// Empty until getView has built the mixed adapter.
		return mixedAdapter != null ? mixedAdapter.getCompositModel() : new HashMap<String, List<Object>>(); 
	}

}
