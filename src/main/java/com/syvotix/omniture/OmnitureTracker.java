/*
 * Sends page-view, launch, search and video hits through one lazily created AppMeasurement object.
 * trackPage maps the shown activity (and its tab, mode or upload type) to a TrackPageInfo and
 * fills any missing levels from the page on top of a stack. When the result is complete, trackPage
 * sets the page variables, tracks the hit and pushes the info; trackBackButton pops it. Usage
 * figures such as launch counts and day counts come from ApplicationConfiguration and are cached
 * in fields on first use. trackApplicationStart updates the persisted upgrade and monthly
 * counters; until it runs, eVar11 and eVar12 are sent as null.
 */
package com.syvotix.omniture;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.omniture.AppMeasurement;
import com.syvotix.ApplicationContext;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.layout.AbstractActivity;
import com.syvotix.layout.CategoryItemsListActivity;
import com.syvotix.layout.CurrentWeatherActivity;
import com.syvotix.layout.DailyForecastActivity;
import com.syvotix.layout.HomeActivity;
import com.syvotix.layout.MyViewActivity;
import com.syvotix.layout.PhotoVideoGalleryContentActivity;
import com.syvotix.layout.ReportActivity;
import com.syvotix.layout.RssWeatherDetailsActivity;
import com.syvotix.layout.RssWeatherTwitterGridActivity;
import com.syvotix.layout.StoryDetailsActivity;
import com.syvotix.layout.TitledDetailsActivity;
import com.syvotix.layout.UploadActivity;
import com.syvotix.layout.VideoActivity;
import com.syvotix.layout.WeatherRadarActivity;
import com.syvotix.layout.WeatherRadarMapActivity;
import com.syvotix.layout.WebContentActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

public class OmnitureTracker implements IUserBehaviourTracker {
	/**
	 * Sent as eVar18 on every page view.
	 */
	public static final String MOBILE_CHANNEL = "App:Android";

	private static final String TAG = "OmnitureTracker";
	
	/**
	 * Each of these is filled on first use and then reused for the life of this tracker, so later
	 * page views repeat the same values; the two without lazy getters are set only by
	 * trackApplicationStart.
	 */
	private String appInstallDate;
	private String appNameAndVersion;
	private String daysSinceFirstUse;
	private String engagedDaysLifeTime;
	private String daysSinceLastUse;
	private String appLaunchNumber;
	private String appEnviroment;
	private String daysSinceLastUpgrade;
	private String appLaunchNumberSinceLastUpgrade;
	private String engagedDaysMonth;
	private String engagedDaysLastUpgrade;
	private Boolean isMeasurementLoggingOn;
	
	/**
	 * Created by initialize on the first tracking call and shared by every track method, each of
	 * which clears its variables before setting its own.
	 */
	private AppMeasurement measurement = null;
	/**
	 * Pages that were actually tracked, most recent on top; used to fill in the levels of
	 * incomplete page infos and popped by trackBackButton.
	 */
	private final Stack<TrackPageInfo> trackPageInfoStack = new Stack<TrackPageInfo>();
	
	/**
	 * Formats the modification time of the installed package file as MM-dd-yyyy; if the package
	 * lookup fails the field stays null, eVar1 is sent as null and the lookup is tried again on
	 * the next call.
	 */
	private String getAppInstallDate() {
		if (appInstallDate == null) {
			try {
				Context context = ApplicationContext.getCurrentContext();
				ApplicationInfo ai  = context.getPackageManager().getApplicationInfo( context.getPackageName(), 0);
				File applicationFile  = new File(ai.sourceDir);
				Date lastModDate      = new Date(applicationFile.lastModified());
				appInstallDate = new SimpleDateFormat("MM-dd-yyyy").format(lastModDate);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return appInstallDate;
	}

	private String getAppNameAndVersion() {
		if(appNameAndVersion == null){
			appNameAndVersion = 
					ApplicationConfiguration.getInstance().getStationName() + " v. " +
									ApplicationConfiguration.getInstance().getAppVersion();
		}
		return appNameAndVersion;
	}

	/**
	 * Read from configuration once, so changing the setting later has no effect on this instance.
	 */
	private Boolean isMeasurementLoggingOn(){
		if(isMeasurementLoggingOn == null){
			isMeasurementLoggingOn = ApplicationConfiguration.getInstance().isMeasurementLoggingOn();
		}
		return isMeasurementLoggingOn;
	}

	/**
	 * Whole days since the first run, computed the same way as getDaysSinceFirstUse.
	 */
	private String getEngagedDaysLifeTime() {
		if (engagedDaysLifeTime == null) {
			engagedDaysLifeTime = 
					String.valueOf(getDaysFromDate(ApplicationConfiguration.getInstance().getAppFirstRunTime()));
		}

		return engagedDaysLifeTime;
	}

	private String getDaysSinceFirstUse() {
		if (daysSinceFirstUse == null) {
			daysSinceFirstUse = 
					String.valueOf(getDaysFromDate(ApplicationConfiguration.getInstance().getAppFirstRunTime()));
		}
		return daysSinceFirstUse;
	}

	private String getDaysSinceLastUse() {
		if (daysSinceLastUse == null) {
			daysSinceLastUse = 
					String.valueOf(getDaysFromDate(ApplicationConfiguration.getInstance().getLastUseTime()));
		}
		return daysSinceLastUse;
	}

	/**
	 * Has a side effect on the first call only: it reports the stored count and persists that
	 * count plus one, e.g. stored 5 sends eVar6 "5" and saves 6. Later calls return the cached
	 * string and leave the stored count alone.
	 */
	private String getAppLaunchNumber() {
		if (appLaunchNumber == null) {			
			int appLaunchNumberInt = ApplicationConfiguration.getInstance().getAppLaunchNumber();
			appLaunchNumber = String.valueOf(appLaunchNumberInt);
			ApplicationConfiguration.getInstance().setAppLaunchNumber(++appLaunchNumberInt);
		}
		return appLaunchNumber;
	}

	/**
	 * Not cached, so the hour (0 to 23) and the day of week (Calendar's 1 for Sunday through 7)
	 * reflect the moment of each call.
	 */
	private String getHourOfDay() {
		return "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	private String getDayOfWeek() {
		return "" + Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	private String getAppEnviroment() {
		if(appEnviroment == null){
			appEnviroment = "Android SDK Version " +  Build.VERSION.RELEASE;
		}
		return appEnviroment;
	}

	private String getDaysSinceLastUpgrade() {
		if(daysSinceLastUpgrade == null){
			daysSinceLastUpgrade = 
					String.valueOf(getDaysFromDate(ApplicationConfiguration.getInstance().getLastAppUpgradeTime()));			
		}

		return daysSinceLastUpgrade;
	}

	/**
	 * Null until trackApplicationStart sets it.
	 */
	private String getAppLaunchNumberSinceLastUpgrade() {
		return appLaunchNumberSinceLastUpgrade;
	}

	private void setAppLaunchNumberSinceLastUpgrade(
			String appLaunchNumberSinceLastUpgrade) {
		this.appLaunchNumberSinceLastUpgrade = appLaunchNumberSinceLastUpgrade;
	}
	
	/**
	 * Null until trackApplicationStart sets it.
	 */
	private String getEngagedDaysMonth() {
		return engagedDaysMonth;
	}

	private void setEngagedDaysMonth(String engagedDaysMonth) {
		this.engagedDaysMonth = engagedDaysMonth;
	}
	
	private String getEngagedDaysLastUpgrade() {
		if(engagedDaysLastUpgrade == null){
			engagedDaysLastUpgrade = 
					String.valueOf(getDaysFromDate(ApplicationConfiguration.getInstance().getLastAppUpgradeTime()));
		}

		return engagedDaysLastUpgrade;
	}
	
	/**
	 * Returns null when the activity type, tab id, mode or upload type matches none of the cases,
	 * which makes trackPage skip the page. Fixed pages come from Page constants; the Appendeable
	 * variants are built from the intent's started-from extra and the activity title.
	 */
	private TrackPageInfo getTrackPageInfoFor(Activity pageActivity) {
		TrackPageInfo trackPageInfo = null;
		// Null when the starting activity put no such extra; several branches choose on it.
		String startedFrom = pageActivity.getIntent().getStringExtra(PARAM_NAME_STARTED_FROM);
		
		// Home, report and my-view pages are chosen by the current tab id; a tab id outside the
		// listed ones gives null.
		if (pageActivity instanceof HomeActivity) {
			HomeActivity homeActivity = (HomeActivity) pageActivity;
			if ("TOP STORIES".equals(homeActivity.getCurrentTabId())) {
				trackPageInfo = Page.HOME_TOP_STORIES.getTrackPageInfo();
			} else if ("WEATHER".equals(homeActivity.getCurrentTabId())) {
				trackPageInfo = Page.HOME_WEATHER.getTrackPageInfo();
			} else if ("MORE".equals(homeActivity.getCurrentTabId())) {
				trackPageInfo = Page.HOME_MORE.getTrackPageInfo();
			}	
		} else if (pageActivity instanceof CategoryItemsListActivity) {
			if (startedFrom == null) {
				trackPageInfo = Page.HOME_ITEMS_CATEGORY_CONTENT.getTrackPageInfo();
			} else {
				// Used when the list was opened from a named place: the started-from name and the
				// list title are passed with start index 2.
				trackPageInfo = new AppendeableTrackPageInfo(new String[] {startedFrom, pageActivity.getTitle().toString()}, 2);
			}
		} else if (pageActivity instanceof StoryDetailsActivity) {
			// Any other started-from value, null included, leaves the result null.
			if ("Featured".equals(startedFrom)) {
				trackPageInfo = Page.HOME_TOP_STORIES_FEATURED.getTrackPageInfo();
			} else if ("List".equals(startedFrom)) {
				trackPageInfo = Page.HOME_TOP_STORIES_LIST.getTrackPageInfo();
			}  
		} else if (pageActivity instanceof CurrentWeatherActivity) {
			trackPageInfo = Page.WEATHER_CURRENT_CONDITIONS.getTrackPageInfo();
		} else if (pageActivity instanceof DailyForecastActivity) {
			trackPageInfo = Page.WEATHER_10_DAY_FORECAST.getTrackPageInfo();
		} else if (pageActivity instanceof WeatherRadarActivity) {
			trackPageInfo = Page.WEATHER_RADAR.getTrackPageInfo();
		} else if (pageActivity instanceof WeatherRadarMapActivity) {
			trackPageInfo = Page.WEATHER_INTERACTIVE_RADAR.getTrackPageInfo();
		} else if (pageActivity instanceof RssWeatherTwitterGridActivity) {
			trackPageInfo = Page.WEATHER_TWITTER.getTrackPageInfo();
		}  else if (pageActivity instanceof RssWeatherDetailsActivity) {
			trackPageInfo = Page.WEATHER_TWITTER_DETAILS.getTrackPageInfo();
		} else if (pageActivity instanceof TitledDetailsActivity) {
			// The mode picks the page; any other mode gives null.
			TitledDetailsActivity<?> titledDetailsActivity = (TitledDetailsActivity<?>) pageActivity;
			if ("WEATHER_BLOG".equals(titledDetailsActivity.getMode())) {
				trackPageInfo = Page.WEATHER_BLOG.getTrackPageInfo();
			} else if ("PHOTO/VIDEO_GALLERY_CONTENT".equals(titledDetailsActivity.getMode())) {
				trackPageInfo = Page.MY_REPORT_GALLERY_CONTENT_DETAILS.getTrackPageInfo();
			}
		} else if (pageActivity instanceof ReportActivity) {
			ReportActivity reportActivity = (ReportActivity) pageActivity;
			if ("PHOTOS".equals(reportActivity.getCurrentTabId())) {
				trackPageInfo = Page.MY_REPORT_PHOTOS.getTrackPageInfo();
			} else if ("VIDEOS".equals(reportActivity.getCurrentTabId())) {
				trackPageInfo = Page.MY_REPORT_VIDEOS.getTrackPageInfo();
			} else if ("CONTRIBUTE".equals(reportActivity.getCurrentTabId())) {
				trackPageInfo = Page.MY_REPORT_CONTRIBUTE.getTrackPageInfo();
			}
		} else if (pageActivity instanceof PhotoVideoGalleryContentActivity) {
			trackPageInfo = Page.MY_REPORT_PHOTO_VIDEO_GALLERY_CONTENT.getTrackPageInfo();
		} else if (pageActivity instanceof VideoActivity) {
			trackPageInfo = Page.VIDEO_MAIN.getTrackPageInfo();
		} else if (pageActivity instanceof UploadActivity) {
			UploadActivity uploadActivity = (UploadActivity) pageActivity;
			// Upload types other than PHOTO and VIDEO leave the result null.
			switch (uploadActivity.getCurrentUploadType()) {
				case PHOTO:	
					trackPageInfo = Page.MY_REPORT_UPLOAD_PHOTO.getTrackPageInfo();
					break;
					
				case VIDEO:	
					trackPageInfo = Page.MY_REPORT_UPLOAD_VIDEO.getTrackPageInfo();
					break;
					
				default:
					break;
			}
		} else if (pageActivity instanceof MyViewActivity) {
			MyViewActivity myViewActivity = (MyViewActivity)pageActivity;
			if ("SAVED".equals(myViewActivity.getCurrentTabId())) {
				trackPageInfo = Page.MY_VIEW_SAVED_STORIES.getTrackPageInfo();
			} else if ("SETTINGS".equals(myViewActivity.getCurrentTabId())) {
				trackPageInfo = Page.MY_VIEW_SETTINGS.getTrackPageInfo();
			} else if ("ABOUT".equals(myViewActivity.getCurrentTabId())) {
				trackPageInfo = Page.MY_VIEW_ABOUT.getTrackPageInfo();
			}
		} else if (pageActivity instanceof WebContentActivity) {
			// The start index is 2 when nothing has been tracked yet or the last tracked page name
			// ends in ":Main", e.g. "Stories:Top Stories:Main"; otherwise it is 0.
			int startFromIndex = 2;
			if (trackPageInfoStack.size() > 0 && !trackPageInfoStack.peek().getPageName().endsWith(":Main")) {
				startFromIndex = 0;
			}
			// Without a started-from extra only the title is passed.
			trackPageInfo = 
					new AppendeableTrackPageInfo(startedFrom != null 
													? new String[] {startedFrom, pageActivity.getTitle().toString() } 
													: new String[] {pageActivity.getTitle().toString() },
												 startFromIndex);
		}
		
		return trackPageInfo;
	}
	
	@Override
	public void trackBackButton(AbstractActivity pageActivity) {
		if (trackPageInfoStack.size() > 0) {
			trackPageInfoStack.pop();
		}
	}

	@Override
	public void trackPage(Activity pageActivity, String orientation) {
		if (pageActivity != null) {
			// Reached only for a non-null activity, so a null activity neither creates the
			// measurement object nor tracks anything.
			initialize();
			TrackPageInfo trackPageInfo = getTrackPageInfoFor(pageActivity);
			if (trackPageInfo != null) {
				// An incomplete info takes its missing levels from the last tracked page; with an
				// empty stack it stays as it is.
				if (!trackPageInfo.isComplete() && !trackPageInfoStack.isEmpty()) {
					trackPageInfo = trackPageInfo.getMergedTrackPageInfo(trackPageInfoStack.peek());
				}
				
				// A page still incomplete after merging is neither sent nor pushed.
				if (trackPageInfo.isComplete()) {
					// Clears variables left from the previous call so no values carry over between
					// hits.
					measurement.clearVars();
					measurement.pageName = trackPageInfo.getPageName();
					measurement.events = Event.PAGE_VIEW.getValue();
					measurement.eVar1 = getAppInstallDate();
					measurement.eVar2 = getAppNameAndVersion();
					measurement.eVar3 = getEngagedDaysLifeTime();
					measurement.eVar4 = getDaysSinceFirstUse();
					measurement.eVar5 = getDaysSinceLastUse();
					measurement.eVar6 = getAppLaunchNumber();
					measurement.eVar7 = getHourOfDay();
					measurement.eVar8 = getDayOfWeek();
					measurement.eVar9 = getAppEnviroment();
					measurement.eVar10 = getDaysSinceLastUpgrade();
					measurement.eVar11 = getAppLaunchNumberSinceLastUpgrade();
					measurement.eVar12 = getEngagedDaysMonth();
					measurement.eVar13 = getEngagedDaysLastUpgrade();
					// The "D=..." strings here and below are assigned unchanged to the measurement
					// object.
					measurement.eVar14 = "D=gn";
					measurement.eVar15 = ApplicationConfiguration.getInstance().getStationName();
					measurement.eVar18 = MOBILE_CHANNEL;
					measurement.eVar19 = orientation;
					// eVar21 to eVar23 and eVar27 to eVar29 get the cumulative page-name prefixes
					// for levels 1 to 6; an unset level gives null.
					measurement.eVar21 = trackPageInfo.getContentLevel(1);
					measurement.eVar22 = trackPageInfo.getContentLevel(2);
					measurement.eVar23 = trackPageInfo.getContentLevel(3);
					measurement.eVar27 = trackPageInfo.getContentLevel(4);
					measurement.eVar28 = trackPageInfo.getContentLevel(5);
					measurement.eVar29 = trackPageInfo.getContentLevel(6);
					measurement.prop1 = "D=v2";
					measurement.prop2 = "D=v6";
					measurement.prop3 = "D=v11";
					measurement.prop14 = measurement.userAgent;
					measurement.prop15 = "D=v15";
					measurement.prop16 = "D=v16";
					measurement.prop17 = "D=v17";
					measurement.prop18 = "D=v18";
					measurement.prop19 = "D=v19";
					measurement.prop21 = "D=v21";
					measurement.prop22 = "D=v22";
					measurement.prop23 = "D=v23";
					measurement.prop24 = "D=v24";
					measurement.prop25 = "D=v25";
					measurement.prop26 = "D=v26";
					measurement.hier1 = "D=gn";
					measurement.track();
					logMeasurement("Tracking page " + measurement.pageName);
					// Pushed only after track is called, so the stack holds only pages that were
					// sent.
					trackPageInfoStack.push(trackPageInfo);
				}
			}
		}
	}

	/**
	 * Creates the measurement object once. The first call needs getCurrentActivity to return an
	 * activity, because its application is passed to AppMeasurement; the account, ssl and dc
	 * settings are copied from configuration at that moment.
	 */
	public void initialize() {
		if (measurement == null) {			
			ApplicationConfiguration applicationConfiguration = ApplicationConfiguration.getInstance();
			measurement = new AppMeasurement(applicationConfiguration.getCurrentActivity().getApplication());
			measurement.account = applicationConfiguration.getOmnitureSuiteId();
			measurement.ssl = applicationConfiguration.getOmnitureUseSsl();
			measurement.dc = applicationConfiguration.getOmnitureDc();
		}
	}
	
	@Override
	public void trackEvent(Event event) {
		initialize();
		measurement.clearVars();
		measurement.events = event.getValue();
		// Only the launch event also carries the top stories main page name.
		if (event.getValue() == Event.LAUNCH.getValue()) {
			measurement.pageName = "Stories:Top Stories:Main";
		}
		measurement.track();
		logMeasurement("Tracking event " + event);
	}

	/**
	 * Runs only when measurement logging is on, and logs, via reflection, every public String
	 * field of the measurement object that is non-empty.
	 */
	private void logMeasurement(String header) {
		if (isMeasurementLoggingOn()) {
			Log.d(TAG, "Measurement logging. " + header);
			Field[] fields = measurement.getClass().getFields();
			if (fields != null && fields.length > 0) {
				for (Field field : fields) {
					logMeasurementField(field);
				}
			}
		}
	}

	/**
	 * Any failure while reading a field is ignored, so one field cannot stop the rest from being
	 * logged.
	 */
	private void logMeasurementField(Field field) {
		try {
			if (field.getType() == String.class) {
				String fieldValue = (String)field.get(measurement);
				if (fieldValue != null && !"".equals(fieldValue)) {
					Log.d(TAG, "measurement." + field.getName() + "=" + fieldValue);
				}
			}
		} catch (Exception e) {
			/* do nothing */
		}
	}

	@Override
	public void trackSearchEvent(String searchKeyword, String searchCategory, int searchResultsNumber) {
		initialize();
		measurement.clearVars();
		measurement.events = Event.SEARCH.getValue();
		// searchKeyword must not be null; it is lower-cased with the default locale both here and
		// in the log line.
		measurement.eVar24 = searchKeyword.toLowerCase();
		measurement.eVar25 = searchCategory;
		measurement.eVar26 = "" + searchResultsNumber;
		measurement.prop24 = "D=v24";
		measurement.prop25 = "D=v25";
		measurement.prop26 = "D=v26";
		measurement.track();
		logMeasurement("Tracking Search event. Search keyword = " + searchKeyword.toLowerCase() + " searchCategory = " + searchCategory + " searchResultsNumber = " + searchResultsNumber);
	}

	@Override
	public void trackVideoView(String contentType, String articleName) {
		initialize();
		measurement.clearVars();
		measurement.events = Event.VIDEO_VIEW.getValue();
		measurement.eVar16 = contentType;
		measurement.eVar17 = articleName;
		measurement.prop16 = "D=v16";
		measurement.prop17 = "D=v17";
		measurement.track();		
		logMeasurement("Tracking Video View event");
	}

	@Override
	public void trackApplicationStart() {
		// The counters are updated and copied into fields before the launch event is tracked, so
		// the launch hit goes out after the new values are saved.
		ApplicationConfiguration applicationConfiguration = ApplicationConfiguration.getInstance();
		initialize();
		// get current app version
		String installedAppVersion = getAppVersion();
		String lastSavedAppVersion = getLastSavedAppVersion();
		// Same version: the since-upgrade counter grows by one. A different stored version, e.g.
		// stored "2.0" and installed "2.1", counts as an upgrade: the new version is saved, the
		// counter reset to 0 and the upgrade time set to now.
		if(installedAppVersion.equals(lastSavedAppVersion)){ // check app version
			applicationConfiguration.setAppLaunchNumberSinceLastUpgrade(
					applicationConfiguration.getAppLaunchNumberSinceLastUpgrade() + 1);
		} else {
			applicationConfiguration.setLastAppVersion(installedAppVersion);
			applicationConfiguration.setAppLaunchNumberSinceLastUpgrade(0);
			applicationConfiguration.setLastAppUpgradeTime(System.currentTimeMillis());
		}
		
		setAppLaunchNumberSinceLastUpgrade(String.valueOf(applicationConfiguration.getAppLaunchNumberSinceLastUpgrade()));
		// app month
		int curMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// Calendar months start at 0, so curMonth runs from 1 to 12 for the comparison with the
		// stored month.
		int savedMonth = applicationConfiguration.getAppEngagedDaysMonth();
		
		// Same month: the counter grows by one on every launch, whether or not it is a new day. A
		// new month resets the counter to 0 and stores the month.
		if(curMonth == savedMonth){ // no new month yet
			applicationConfiguration.setAppEngagedDaysMonthCounter(getEngagedDaysMonthCounter() + 1);		
		} else {
			applicationConfiguration.setAppEngagedDaysMonthCounter(0);
			applicationConfiguration.setAppEngagedDaysMonth(curMonth);
		}
		// eVar12 gets the counter as updated by this launch.
		setEngagedDaysMonth(String.valueOf(getEngagedDaysMonthCounter()));
		
		// remember the current time as the last use time
		applicationConfiguration.setLastUseTime(System.currentTimeMillis());
		 
    	trackEvent(Event.LAUNCH);
	}

	/**
	 * Falls back to "1.0" when the package lookup fails.
	 */
	private String getAppVersion() {
		String result = "1.0";
		try {
			Context context = ApplicationContext.getCurrentContext();
			result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private String getLastSavedAppVersion(){
		return ApplicationConfiguration.getInstance().getLastAppVersion();
	}
	
	private int getEngagedDaysMonthCounter() {
		return ApplicationConfiguration.getInstance().getAppEngagedDaysMonthCounter();
	}
	
	/**
	 * Whole days between time and now, truncated by integer division: 36 hours ago gives 1. The
	 * divisor, 86,400,000, fits in an int.
	 */
	private long getDaysFromDate(long time){
		return (System.currentTimeMillis() - time) / (1000 * 60 * 60 * 24);
	}
}
