/*
 * Routes a tap on a list of ampml items to the screen that fits the item's type. onItemClick
 * checks the position and hands the item, the list, the activity and the list view to
 * startItemDetails, which can also be called directly. Most types start one screen with extras
 * from the item's first link and title. Rss weather-blog items first fetch their URL on a
 * background thread to pick a grid screen. Items without a video go to startDetails, which filters
 * the list, stores it and opens the story details screen.
 */
package com.syvotix.layout.grid.listener;

import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.android.ampml.model.Item;
import com.android.ampml.model.ItemType;
import com.android.ampml.utils.AmpmlDocumentHelper;
import com.android.social.SocialIntent;
import com.syvotix.ApplicationContext;
import com.syvotix.R;
import com.syvotix.layout.AbstractActivity;
import com.syvotix.layout.AbstractSliderActivity;
import com.syvotix.layout.CategoryItemsListActivity;
import com.syvotix.layout.CurrentWeatherActivity;
import com.syvotix.layout.DailyForecastActivity;
import com.syvotix.layout.EntryVideoActivity;
import com.syvotix.layout.ItemVideoActivity;
import com.syvotix.layout.RssWeatherBlogGridActivity;
import com.syvotix.layout.RssWeatherTwitterGridActivity;
import com.syvotix.layout.StoryDetailsActivity;
import com.syvotix.layout.TitledDetailsActivity;
import com.syvotix.layout.WeatherRadarActivity;
import com.syvotix.layout.WeatherRadarMapActivity;
import com.syvotix.layout.WebContentActivity;
import com.syvotix.layout.grid.AdInjectionListAdapter;
import com.syvotix.layout.grid.SeparatedListAdapter;
import com.syvotix.omniture.IUserBehaviourTracker;
import com.syvotix.utils.ExceptionHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ItemDetailsStarter implements AdapterView.OnItemClickListener {
	
  
    /**
     * Items indexed by click position. When the list is null, clicks are ignored.
     */
    private final List<Item> items;
    /**
     * Started-from values for the story details screen: Featured when the click came from a
     * Gallery, List otherwise.
     */
    public static final String STARTED_FROM_FEATURED = "Featured";
    public static final String STARTED_FROM_LIST = "List";

    public ItemDetailsStarter(List<Item> items){
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long anID) {
        
    	// Rejects a null list and positions past its end. With 5 items, position 5 fails 5 > 5 and
    	// nothing starts.
    	if (items != null && items.size() > aPosition){
    		
    		 startItemDetails(items.get(aPosition)		//selected element
    				 				, items				//list of items
    				 				,(AbstractSliderActivity)aView.getContext()
     	    						, aParent);
    	}	 
    }
    
    /**
     * The caller's extras are appended after the selected identifier, so the identifier comes
     * first. With a null selected item, the caller's pairs are passed on unchanged and no
     * identifier is added.
     */
    private static void startDetails(Item selectedItem, List<Item> items, AbstractSliderActivity activity, Pair<String, Object> ... pairs){	    	
        
    	// A null or empty list is stored as it is; only a non-empty one is filtered.
    	if (items != null && !items.isEmpty()){
    		items = getItemsForDetails(items);						//exclude ads
    	}	
    	
    	// Put before the screen starts so the list is in place at launch. A null list is stored as
    	// null.
    	ApplicationContext.putToIntermediateStorage(TitledDetailsActivity.INTENT_EXTRA_ITEMS, items);

		if (selectedItem != null){		
			
			List<Pair<String, Object>> mergedPairs = new ArrayList<Pair<String, Object>>();
			mergedPairs.add(new Pair<String, Object>(TitledDetailsActivity.INTENT_EXTRA_SELECTED_ITEM_IDENTIFIER, selectedItem.getIdentifier()));	
			
			if (pairs != null && pairs.length > 0){
				mergedPairs.addAll(Arrays.asList(pairs));
			}
			// From startItemDetails the order is identifier, then started-from, then layout id.
			activity.startActivityWithExtra(StoryDetailsActivity.class, 
	                mergedPairs.toArray(new Pair[mergedPairs.size()]));
		}
		else{
			activity.startActivityWithExtra(StoryDetailsActivity.class, 
	                 pairs);
		}
    }
    
    /**
     * Works on a copy, so the caller's list keeps its ads and nulls. For example, [story A, ad,
     * null, story B] becomes [story A, story B].
     */
    private static List<Item> getItemsForDetails(List<Item> allItems){

    	List<Item> result = new ArrayList<Item>(allItems);
    	
    	List<Item> itemsToRemove = AmpmlDocumentHelper.getItemsOfType(ItemType.ad, result);
        result.removeAll(itemsToRemove);
        // A sectioned list holds null in each header slot:
        result.removeAll(Collections.singleton(null));
    	
    	return result;
    }
    
    
    /**
     * selectedItem and its type must be non-null, since a switch on a null enum throws
     * NullPointerException. parent may be null; then no section name is found and the web and
     * category started-from extras carry null.
     */
    public static void startItemDetails(Item selectedItem				//clicked item
    		, List<Item> allItems  //list of all items 
    							   , AbstractSliderActivity activity	// activity
    							   , AdapterView<?> parent){				//list view
    	

        String sectionName = null;
        
        // A section title exists only when the adapter is an AdInjectionListAdapter whose first
        // wrapped adapter is a SeparatedListAdapter. These checks are what make the casts below
        // succeed.
        if (parent != null
        		&& parent.getAdapter() != null 
        		&& parent.getAdapter() instanceof AdInjectionListAdapter
        		&& ((AdInjectionListAdapter)parent.getAdapter()).getAdapters()[0] instanceof SeparatedListAdapter){
        
	        SeparatedListAdapter<Item>  separatedAdapter = (SeparatedListAdapter<Item>)
	        		((AdInjectionListAdapter)parent.getAdapter()).getAdapters()[0];
	        
	        sectionName = separatedAdapter.getSectionTitleForItem(selectedItem);
        }
        
        // The conditions, forecast, web, rss and category cases read getLinks().get(0), so those
        // items need at least one link.
        switch(selectedItem.getType()){
	
	        case conditions:
	        	activity.startActivityWithExtra( CurrentWeatherActivity.class
	                    , (new Pair<String, String>(CurrentWeatherActivity.INTENT_EXTRA_CURRENT_CONDITIONS_URL,selectedItem.getLinks().get(0).href))
					
					);
	        	break;
		
	        case forecast:
	        	activity.startActivityWithExtra(DailyForecastActivity.class
	                    , (new Pair<String, String>(DailyForecastActivity.INTENT_EXTRA_CURRENT_CONDITIONS_URL,selectedItem.getLinks().get(0).href))      
				);
	        	break;
	            
	        case ad:
	        	break;
	        
	        case web:
	        	// Here started-from is the section title rather than Featured or List, and
	        	// /body/h2 is sent as the title path.
	        	activity.startActivityWithExtra(WebContentActivity.class,
		                new Pair<String, String>(WebContentActivity.INTENT_EXTRA_URL, selectedItem.getLinks().get(0).href),
		                new Pair<String, String>(IUserBehaviourTracker.PARAM_NAME_STARTED_FROM, sectionName),
		                new Pair<String, String>(WebContentActivity.INTENT_EXTRA_TITLE_PATH,"/body/h2"));
	        	break;
	                
	        case rss:
	        	
	        	// Only identifiers ending in _weather_blog get the background check. Those ending
	        	// in _twitter open the Twitter grid directly, and any other rss item opens
	        	// nothing.
	        	if (selectedItem.getIdentifier() != null
	        		&& selectedItem.getIdentifier().endsWith("_weather_blog")){
	        		
	        		// isRssModel fetches the URL, so it runs in the background and the screen is started
	        		// on the UI thread when it is done. Any network or read failure is reported there.
	        		(new AsyncTask<Object, Object, Boolean>() {
	        			// Holds a failure from doInBackground for onPostExecute, which runs
	        			// afterwards on the UI thread.
	        			private Exception e;
	        			
	        			@Override
	        			protected Boolean doInBackground(Object... objects) {
	        				Boolean rss = null;
	        				try{
	        					String url = selectedItem.getLinks().get(0).href;
	        					// An empty URL yields false without any request. Otherwise the
	        					// page is fetched and searched for <rss.
	        					rss = !"".equals(url) && isRssModel(url);
	        				}
	        				catch(Exception exc){
	        					this.e = exc;
	        				}
	        				// Null only when an exception was caught. Because onPostExecute tests
	        				// e first, !rss never sees null.
	        				return rss;
	        			}
	        			
	        			@Override
	        			protected void onPostExecute(Boolean rss) {
	        				// A fetch or read failure is reported as critical and no screen
	        				// starts.
	        				if(e != null){
	        					ExceptionHelper.handleCriticalExceptionWithGenericMessage(e, activity);
	        				}
	        				else if(!rss){
	        					activity.startActivityWithExtra(RssWeatherBlogGridActivity.class, 
				                    		  new Pair<String, String>(RssWeatherBlogGridActivity.INTENT_EXTRA_RSS_URL, selectedItem.getLinks().get(0).href)
				                            , new Pair<String, String>(RssWeatherBlogGridActivity.INTENT_EXTRA_TITLE, selectedItem.getTitle())
				                            , new Pair<String, String>(RssWeatherBlogGridActivity.INTENT_EXTRA_CATEGORY, activity.getResources().getString(R.string.blog)));
	        				}
	        				else{
	        					activity.startActivityWithExtra(RssWeatherTwitterGridActivity.class, 
				                   		  new Pair<String, String>(RssWeatherTwitterGridActivity.INTENT_EXTRA_RSS_URL, selectedItem.getLinks().get(0).href),
				                            new Pair<String, String>(RssWeatherTwitterGridActivity.INTENT_EXTRA_TITLE, selectedItem.getTitle()),
				                            new Pair<String, String>(RssWeatherTwitterGridActivity.INTENT_EXTRA_CATEGORY, activity.getResources().getString(R.string.blog)));
	        				}
	        			}
	        		}).execute();
	        		
	        	}
	        	else{
	        	   // Twitter items get the twitter string as their category.
	        	   if(selectedItem.getIdentifier() != null
		             		&& selectedItem.getIdentifier().endsWith("_twitter")){
	        	        activity.startActivityWithExtra(RssWeatherTwitterGridActivity.class, 
	                    		  new Pair<String, String>(RssWeatherTwitterGridActivity.INTENT_EXTRA_RSS_URL, selectedItem.getLinks().get(0).href),
	                              new Pair<String, String>(RssWeatherTwitterGridActivity.INTENT_EXTRA_TITLE, selectedItem.getTitle()),
	                              new Pair<String, String>(RssWeatherTwitterGridActivity.INTENT_EXTRA_CATEGORY, activity.getResources().getString(R.string.twitter)));
		              }
	        	}  
	        	break;
		
	        case radar:
	        	// The wait indicator is shown first. The radar key receives allItems as passed in,
	        	// ads included, not the filtered copy.
	        	activity.showOneMomentPlease();
	        	ApplicationContext.putToIntermediateStorage(WeatherRadarActivity.PARAM_NAME_RADAR_ITEMS,allItems);
	        	activity.startActivityWithExtra(WeatherRadarActivity.class
			                     , new Pair<String, String>(WeatherRadarActivity.INTENT_EXTRA_SELECTED_RADAR_IDENTIFIER,  selectedItem.getIdentifier()));
	        	break;
	        
	        case mapradar:
	        	activity.startActivity(WeatherRadarMapActivity.class);              
				break;	               
		
	        case category:
	        	activity.startActivityWithExtra(CategoryItemsListActivity.class, 
	                    new Pair<String, String>(CategoryItemsListActivity.INTENT_EXTRA_CATEGORY_CONTENT_LIST_URL, selectedItem.getLinks().get(0).href),
	                    new Pair<String, String>(AbstractActivity.INTENT_EXTRA_TITLE, selectedItem.getTitle()),
	                    new Pair<String, String>(IUserBehaviourTracker.PARAM_NAME_STARTED_FROM, sectionName));
	        	break;
	        
	        default:
	        	  	
	        	 // Any type without its own case lands here. A non-empty video URL opens the video
	        	 // player; otherwise the story details screen opens.
	        	 String url = selectedItem.getVideoUrl();
		            if(url != null && !"".equals(url)){
		              try{
		                // Share-text, decode or start failures go to handleNotCriticalException
		                // with the error_exception message. The URL is percent-decoded first, so
		                // %3A becomes a colon.
		                activity.startActivityWithExtra(ItemVideoActivity.class, 
		                    new Pair<String, String>(ItemVideoActivity.SELECTED_ITEM_SHARE_TEXT, SocialIntent.getTextToShare(selectedItem)),
		                    new Pair<String, String>(EntryVideoActivity.SELECTED_ITEM_VIDEO_URL, URLDecoder.decode(url)), 
		                    new Pair<String, String>(EntryVideoActivity.SELECTED_ITEM_VIDEO_TITLE, selectedItem.getTitle()));
		              } catch (Exception e){
		                  ExceptionHelper.handleNotCriticalException(e, R.string.error_exception, Boolean.TRUE, activity);
		              }
		            }  
		            else{
		        	         		            	
		            	// A Gallery parent sets started-from to Featured; any other parent,
		            	// including null, sets List.
		            	startDetails(selectedItem				//clicked item
	            		 , allItems  //list of all items 
						 , activity								   					// activity
						 , new Pair<String, Object>(IUserBehaviourTracker.PARAM_NAME_STARTED_FROM, (parent instanceof Gallery)? STARTED_FROM_FEATURED : STARTED_FROM_LIST)
						 , new Pair<String, Object>(TitledDetailsActivity.INTENT_EXTRA_CUSTOM_LAYOUT_ID, R.layout.stories_flipper));
		            }
	        	    break;
        }
        
    }

    /**
     * Issues a GET, reads the whole buffered body into one string and reports whether it contains
     * <rss. Request and read exceptions propagate to the caller.
     */
    private static boolean isRssModel(String argURL) throws Exception{
		      
		HttpResponse res = getUrl("GET", argURL);
		
	    String responseBody = inputStreamToString(res.getEntity().getContent()).toString();
	    
	 	return ((responseBody != null && responseBody.contains("<rss")));
	}
	
	/**
	 * Only GET and POST are accepted, case-insensitively; anything else throws before a request is
	 * sent. A new client is created on every call, and shut down before it returns: the body is
	 * read in full first, which closes its stream.
	 */
	private static HttpResponse getUrl(String method, String urlStr) throws Exception {
	    HttpClient httpclient = new DefaultHttpClient();
	    
	    HttpRequestBase httpMethod = null;
	    
	    if ("GET".equalsIgnoreCase(method)) {
	    	httpMethod = new HttpGet(urlStr);
	    }
	    else if ("POST".equalsIgnoreCase(method)) {
	    	httpMethod = new HttpPost(urlStr);
	    }
	    else{
	    	throw new Exception("Unknown method");
	    }
	    
	    HttpResponse resp;
	    try {
	    	resp = httpclient.execute(httpMethod);
	    	// The in-memory copy keeps the body readable after the finally block shuts the
	    	// connection manager down.
	    	resp.setEntity(new BufferedHttpEntity(resp.getEntity()));
	    } finally {
	    	httpclient.getConnectionManager().shutdown();
	    }
	    
	    return resp;
	}
	
	/**
	 * Uses the platform default charset and drops line terminators, so the lines <?xml and <rss>
	 * give <?xml<rss>.
	 */
	private static StringBuilder inputStreamToString(InputStream is) throws IOException {
	    String line = "";
	    StringBuilder total = new StringBuilder();
	    
	    // Wrap a BufferedReader around the InputStream
	    BufferedReader rd = new BufferedReader(new InputStreamReader(is));

	    // Read response until the end
	    while ((line = rd.readLine()) != null) { 
	        total.append(line);
	    }
	    
	    // Return full string
	    return total;
	}
    
}
