/*
 * Holds the app's configuration as one shared instance and combines three sources: a properties
 * set read through PropertiesHelper, a private SharedPreferences file, and station metadata loaded
 * from a remote XML endpoint. Request URLs are put together from the schema, host, context path
 * and API prefix properties plus a per-endpoint path, then orgId, scId and a per-feature suffix
 * are appended; each result is cached in a field on first use. SharedPreferences store user state
 * such as launch counters, timestamps, the alert flag, the radar map position and the radar search
 * history. Push notifications are set up through UAirship, and toggleAlertingMode keeps the push
 * manager and the stored alert flag in step. Most methods need
 * ApplicationContext.getCurrentContext() to return a live context.
 */
package com.syvotix.cfg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.android.xml.loader.XmlDataLoaderProvider;
import com.syvotix.ApplicationContext;
import com.syvotix.R;
import com.syvotix.api.station.metadata.model.Station;
import com.syvotix.api.station.metadata.model.StationIcon;
import com.syvotix.layout.AbstractActivity;
import com.syvotix.layout.AbstractSliderActivity;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.utils.PropertiesHelper;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.push.CustomPushNotificationBuilder;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.net.URLEncoder;
import java.util.Properties;

/**
 * This class holds application configuration data.
 */
public class ApplicationConfiguration {
    /**
     * Each constant's name is also the property key for its endpoint path, and each constant
     * caches its own built URL.
     */
    public static enum RemoteAPI {
        query, list, weather, stationMetadata, ads;

        /**
         * The cache lives on the enum constant, not on the configuration instance, so it lasts for
         * the whole process and is kept after resetInstance.
         */
        public String getUrl() {
            if (this.url == null) {
                this.url = RemoteAPI.buildRequestUrl(this);
            }
            return this.url;
        }

        private static String buildRequestUrl(final RemoteAPI remoteAPIValue) {
            return PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, "schema")
                    + "://"
                    + PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, "host")
                    + PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, "contextPath")
                    + "/"
                    + PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, "apiUriPrefix")
                    + "/"
                    + PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, remoteAPIValue.toString());
        }

        private String url;
    }

    /**
     * Double-checked locking: the volatile instance field lets a thread that skips the lock still
     * see a fully built object.
     */
    public static ApplicationConfiguration getInstance() {
        if (instance == null) {
            synchronized (ApplicationConfiguration.class) {
                if (instance == null) {
                    instance = new ApplicationConfiguration();
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance builds a fresh object, which drops the cached URLs, properties, station
     * metadata, preferences handle and current activity. The RemoteAPI URL caches are not cleared.
     */
    public static void resetInstance() {
        instance = null;
    }

    private ApplicationConfiguration() {
    }

    /**
     * Always reports Fahrenheit; no property or preference is read.
     */
    public Boolean isFahrenheitDegrees() {
        return true;
    }

    /**
     * parseBoolean yields false for a missing key or any text other than "true" in any case.
     */
    public boolean isUserBehaviourTrackingEnabled() {
        return Boolean.parseBoolean(getProperties().getProperty(PARAM_NAME_IS_USER_BEHAVIOUR_TRACKING_ENABLED));
    }

    public String getOrgId() {
        return getProperties().getProperty(PARAM_NAME_ORG_ID);
    }

    public String getFacebookApiKey() {
        return getProperties().getProperty(PARAM_NAME_FACEBOOK_API_KEY);
    }

    /**
     * Compares with "true" ignoring case, so a missing property gives false.
     */
    public boolean isMeasurementLoggingOn() {
        return Boolean.TRUE.toString().equalsIgnoreCase(getProperties().getProperty(PARAM_NAME_IS_MEASUREMENT_LOGGING_ON));
    }

    /**
     * May start a blocking metadata load if none is cached yet; returns null when that load
     * failed.
     */
    public String getStationName() {
        Station s = getStationMetadata();
        return s == null ? null : s.getName();
    }

    public int getDataLoadingAttemptsCount() {
        // Integer.valueOf throws NumberFormatException when the property is missing or not
        // numeric.
        return Integer.valueOf(getProperties().getProperty(PARAM_NAME_ATTEMPTS_COUNT));
    }

    /**
     * Built once per instance from the query endpoint plus the query suffix, then reused.
     */
    public String getStoryDataUrl() {
        if (this.storyDataUrl == null) {
            this.storyDataUrl = getAmpmlUrl(RemoteAPI.query.getUrl(),
                    PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, PARAM_NAME_QUERY_SUFFIX));
        }
        return this.storyDataUrl;
    }

    public String getMoreTabSectionsDataUrl() {
        if (this.moreTabSectionsDataUrl == null) {
            this.moreTabSectionsDataUrl = getAmpmlUrl(RemoteAPI.list.getUrl(),
                    PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, PARAM_NAME_MORE_SUFFIX));
        }
        return this.moreTabSectionsDataUrl;
    }

    /**
     * Only the prefix is cached; the keyword is encoded and appended on every call. Example:
     * keyword "new york" becomes "new+york" and goes straight after the suffix, so the suffix has
     * to end with the parameter name and "=".
     */
    public String getSearchDataUrl(String searchKeyword) {
        if (this.searchDataUrl == null) {
            this.searchDataUrl = getAmpmlUrl(RemoteAPI.query.getUrl(),
                    PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, PARAM_NAME_SEARCH_SUFFIX));
        }
        return searchDataUrl + URLEncoder.encode(searchKeyword);
    }

    public String getWeatherDataUrl() {
        if (this.weatherDataUrl == null) {
            this.weatherDataUrl = getAmpmlUrl(RemoteAPI.weather.getUrl(),
                    PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, PARAM_NAME_WEATHER_SUFFIX));
            // getAmpmlUrl puts the default scId right after orgId, and this swaps its value for
            // the weather tab one. Example: "...?orgId=7&scId=11&x" with weatherTabScId 22 becomes
            // "...?orgId=7&scId=22&x".
            this.weatherDataUrl = this.weatherDataUrl.replaceFirst(
                    "scId=" + getProperties().getProperty(PARAM_NAME_SC_ID),
                    "scId=" + getProperties().getProperty(PARAM_NAME_WEATHER_TAB_SC_ID));
        }
        return this.weatherDataUrl;
    }

    public String getVideoUrl() {
        if (this.videoUrl == null) {
            this.videoUrl = getAmpmlUrl(RemoteAPI.list.getUrl(),
                    PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, PARAM_NAME_VIDEO_SUFFIX));
        }
        return videoUrl;
    }

    public String getForecastAdUrl() {
        if (this.forecastAdUrl == null) {
            // All five ad URLs share the ads endpoint and differ only in the suffix property they
            // append.
            this.forecastAdUrl = getAmpmlUrl(RemoteAPI.ads.getUrl(),
                    PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, PARAM_NAME_FORECAST_AD_SUFFIX));
        }
        return forecastAdUrl;
    }

    public String getRadarAdUrl() {
        if (this.radarAdUrl == null) {
            this.radarAdUrl = getAmpmlUrl(RemoteAPI.ads.getUrl(),
                    PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, PARAM_NAME_RADAR_AD_SUFFIX));
        }
        return radarAdUrl;
    }

    public String getEmailForFeedback() {
        return getProperties().getProperty(PARAM_NAME_FEEDBACK_EMAIL_ADDRESS);
    }

    public String getUrlShorterServiceUrl() {
        return getProperties().getProperty(PARAM_NAME_URL_SHORTER);
    }

    public String getStationLatitude() {
        return getProperties().getProperty(PARAM_NAME_STATION_LATITUDE);
    }

    public String getStationLongitude() {
        return getProperties().getProperty(PARAM_NAME_STATION_LONGITUDE);
    }

    public String getReportPhotoAdUrl() {
        if (this.reportPhotoAdUrl == null) {
            this.reportPhotoAdUrl = getAmpmlUrl(RemoteAPI.ads.getUrl(),
                    PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, PARAM_NAME_REPORT_PHOTO_AD_SUFFIX));
        }
        return reportPhotoAdUrl;
    }

    public String getReportVideoAdUrl() {
        if (this.reportVideoAdUrl == null) {
            this.reportVideoAdUrl = getAmpmlUrl(RemoteAPI.ads.getUrl(),
                    PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, PARAM_NAME_REPORT_VIDEO_AD_SUFFIX));
        }
        return reportVideoAdUrl;
    }

    public String getStoryAdUrl() {
        if (this.storyAdUrl == null) {
            this.storyAdUrl = getAmpmlUrl(RemoteAPI.ads.getUrl(),
                    PropertiesHelper.getPropertyValue(ApplicationConfiguration.class, PARAM_NAME_STORY_AD_SUFFIX));
        }
        return storyAdUrl;
    }

    public boolean isAlertingOn() {
        // Defaults to true, so alerts count as on until the user turns them off.
        return this.getSharedPreferences().getBoolean(SHARED_SETTINGS_ALERTS_MODE, true);
    }

    public boolean isFirstApplicationStart() {
        // Stays true until doFirstApplicationScreenLoadingComplete writes false.
        return getSharedPreferences().getBoolean(SHARED_SETTINGS_FIRST_START, true);
    }

    public int getAppLaunchNumber() {
        return getSharedPreferences().getInt(SHARED_SETTINGS_APP_LAUNCH_NUMBER, 0);
    }

    public void setAppLaunchNumber(int number) {
        // commit() writes to storage synchronously before returning; its success result is ignored
        // here and in the other setters.
        getSharedPreferences().edit().putInt(SHARED_SETTINGS_APP_LAUNCH_NUMBER, number).commit();
    }

    public int getAppLaunchNumberSinceLastUpgrade() {
        return getSharedPreferences().getInt(SHARED_SETTINGS_APP_LAUNCH_NUMBER_SINCE_LAST_UPGRADE, 0);
    }

    public void setAppLaunchNumberSinceLastUpgrade(int number) {
        getSharedPreferences().edit().putInt(SHARED_SETTINGS_APP_LAUNCH_NUMBER_SINCE_LAST_UPGRADE, number).commit();
    }

    public String getLastAppVersion() {
        // Returns an empty string when no version was ever stored.
        return getSharedPreferences().getString(SHARED_SETTINGS_LAST_APP_VERSION, "");
    }

    public void setLastAppVersion(String version) {
        getSharedPreferences().edit().putString(SHARED_SETTINGS_LAST_APP_VERSION, version).commit();
    }

    public long getLastAppUpgradeTime() {
        // Returns 0 when nothing was stored; the unit is whatever the caller passed to the setter.
        return getSharedPreferences().getLong(SHARED_SETTINGS_LAST_APP_UPGRADE_TIME, 0);
    }

    public void setLastAppUpgradeTime(long time) {
        getSharedPreferences().edit().putLong(SHARED_SETTINGS_LAST_APP_UPGRADE_TIME, time).commit();
    }

    public long getLastUseTime() {
        return getSharedPreferences().getLong(SHARED_SETTINGS_LAST_USE_TIME, 0);
    }

    public void setLastUseTime(long time) {
        getSharedPreferences().edit().putLong(SHARED_SETTINGS_LAST_USE_TIME, time).commit();
    }

    public long getAppFirstRunTime() {
        return getSharedPreferences().getLong(SHARED_SETTINGS_APP_FIRST_RUN_TIME, 0);
    }

    public void setAppFirstRunTime(long time) {
        getSharedPreferences().edit().putLong(SHARED_SETTINGS_APP_FIRST_RUN_TIME, time).commit();
    }

    public int getAppEngagedDaysMonth() {
        return getSharedPreferences().getInt(SHARED_SETTINGS_APP_ENGAGED_DAYS_MONTH, 0);
    }

    public void setAppEngagedDaysMonth(int dayOfTheMonth) {
        // Stores a day-of-month value rather than a count; the counter lives under its own key.
        getSharedPreferences().edit().putInt(SHARED_SETTINGS_APP_ENGAGED_DAYS_MONTH, dayOfTheMonth).commit();
    }

    public int getAppEngagedDaysMonthCounter() {
        return getSharedPreferences().getInt(SHARED_SETTINGS_APP_ENGAGED_DAYS_MONTH_COUNTER, 0);
    }

    public void setAppEngagedDaysMonthCounter(int value) {
        getSharedPreferences().edit().putInt(SHARED_SETTINGS_APP_ENGAGED_DAYS_MONTH_COUNTER, value).commit();
    }

    /**
     * Does anything only on first start. It starts a background preload of the station metadata,
     * shows a dialog asking whether to receive push notifications, and clears the first-start
     * flag.
     */
    public void doFirstApplicationScreenLoadingComplete(AbstractSliderActivity<?> activity) {
        if (isFirstApplicationStart()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // pre-caching station metadata
                    try {
                        // Writes the shared field from this thread. If getStationMetadata runs
                        // before the preload finishes, it still sees null and loads the data
                        // itself.
                        stationMetadata = XmlDataLoaderProvider.getLoaderFor(Station.class).forceLoadData(getStationMetadataUrl());
                    } catch (Exception e) {
                        // A failed preload is reported as non-critical and leaves the field null,
                        // so a later getStationMetadata call retries.
                        ExceptionHelper.handleNotCriticalException(e, "first meta data loading failed", ApplicationContext.getCurrentContext());
                    }
                }
            }).start();
            // show push notifications confirmation dialog
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.please_confirm))
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // toggleAlertingMode acts only when the stored flag differs. Because
                            // the flag defaults to true, "Yes" on first start changes nothing and
                            // "No" disables push.
                            ApplicationConfiguration.this.toggleAlertingMode(false);
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ApplicationConfiguration.this.toggleAlertingMode(true);
                            dialog.dismiss();
                        }
                    }).setMessage(activity.getString(R.string.receive_push_notifications_confirmation)).show();
            // store in preferences that first run finished
            getSharedPreferences().edit().putBoolean(SHARED_SETTINGS_FIRST_START, false).commit();
        }
    }

    public void toggleAlertingMode(boolean isAlertsOn) {
        // Comparing with the stored flag means the push manager is touched only when the state
        // really changes.
        if (this.isAlertingOn() != isAlertsOn) {
            changePushNotificationAlertState(isAlertsOn);
            getSharedPreferences().edit().putBoolean(SHARED_SETTINGS_ALERTS_MODE, isAlertsOn).commit();
        }
    }

    private void changePushNotificationAlertState(boolean isAlertsOn) {
        // Sound and vibration follow the same on or off flag as push itself.
        PushPreferences prefs = PushManager.shared().getPreferences();
        prefs.setSoundEnabled(isAlertsOn);
        prefs.setVibrateEnabled(isAlertsOn);
        if (isAlertsOn) {
            PushManager.enablePush();
        } else {
            PushManager.disablePush();
        }
    }

    private String getAmpmlUrl(String url, String xmlUrlSuffix) {
        return url + "?orgId=" + this.getOrgId() + "&scId=" + getProperties().getProperty(PARAM_NAME_SC_ID) + "&" + xmlUrlSuffix;
    }

    public SharedPreferences getSharedPreferences() {
        // Obtained from whatever context is current at the first call and kept until
        // resetInstance.
        if (sharedPreferences == null) {
            sharedPreferences = ApplicationContext.getCurrentContext().getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public Station getStationMetadata() {
        // Loads only while the field is null, so a failed load is retried on the next call. The
        // error is shown against the current activity when one is set, otherwise against the
        // application context.
        if (stationMetadata == null) {
            try {
                stationMetadata = XmlDataLoaderProvider.getLoaderFor(Station.class).loadData(getStationMetadataUrl());
            } catch (Exception e) {
                ExceptionHelper.handleCriticalExceptionWithGenericMessage(e,
                        getCurrentActivity() != null ? getCurrentActivity() : ApplicationContext.getCurrentContext());
            }
        }
        return stationMetadata;
    }

    public String getStationMetadataUrl() {
        // Not cached; it has the same query shape as getAmpmlUrl but with no suffix.
        return RemoteAPI.stationMetadata.getUrl() + "?orgId=" + this.getOrgId() + "&scId=" + getProperties().getProperty(PARAM_NAME_SC_ID);
    }

    public String getStationLogoUrl(StationIcon.StationIconIdentifier identifier) {
        String url = null;
        // Returns null when the metadata or its icon list is missing, and also when no icon id
        // matches. The first matching icon wins, and identifier must not be null.
        if (this.getStationMetadata() != null && this.getStationMetadata().getStationIcons() != null) {
            for (StationIcon currentIcon : this.getStationMetadata().getStationIcons()) {
                if (identifier.getValue().equals(currentIcon.getId())) {
                    url = currentIcon.getUrl();
                    break;
                }
            }
        } else {
        	return null;        	
        }
        return url;
    }

    public Intent getSendEmailToStationIntent() {
        // Sends to the feedback address with the station name in the subject and device details in
        // the body, wrapped in a chooser with an empty title.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getEmailForFeedback()});
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getStationName() + " "
                + ApplicationContext.getCurrentContext().getString(R.string.android_application_feedback));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, getInternalDetailsText());
        return Intent.createChooser(intent, "");
    }

    private String getInternalDetailsText() {
        // Each line reads "label: value" and ends with a newline; the closing "---" and blank line
        // leave space below for the user's own text.
        StringBuilder sb = new StringBuilder();
        Context ct = ApplicationContext.getCurrentContext();
        sb.append(ct.getString(R.string.os)).append(": ").append(ct.getString(R.string.android)).append("\n");
        sb.append(ct.getString(R.string.os_version)).append(": ").append(Build.VERSION.RELEASE).append("\n");
        sb.append(ct.getString(R.string.app_version)).append(": ").append(getAppVersion()).append("\n");
        sb.append(ct.getString(R.string.phone_manufacturer)).append(": ").append(Build.MANUFACTURER).append("\n");
        sb.append(ct.getString(R.string.phone_model)).append(": ").append(Build.MODEL).append("\n");
        sb.append("---\n\n");
        return sb.toString();
    }

    /**
     * Utility method to get current application version
     * @return string representation of application version
     */
    public String getAppVersion() {
        // "1.0" is returned when the package lookup fails.
        String version = "1.0";
        try {
            Context context = ApplicationContext.getCurrentContext();
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns the report category url pattern.
     * @return URL pattern
     */
    public String getReportCategoryUrlPattern() {
        return getProperties().getProperty(PARAM_NAME_REPORT_CATEGORY_URL_PATTERN);
    }

    public String getTermsOfSevicesUrl() {
        Station s = getStationMetadata();
        return s == null ? null : s.getTermsOfServicesUrl();
    }

    public String getPrivacyPolicyUrl() {
        Station s = getStationMetadata();
        return s == null ? null : s.getPrivacyPolicyUrl();
    }

    public void initializePushNotification(ApplicationContext applicationContext) {
        // takeOff runs first because the PushManager calls below depend on the initialized
        // airship. The stored alert flag is then reapplied on every start so that push matches the
        // saved choice.
        UAirship.takeOff(applicationContext);
        // Apply the stored alert state
        this.changePushNotificationAlertState(this.isAlertingOn());
        // Log the Push ID
        PushPreferences prefs = PushManager.shared().getPreferences();
        Logger.info("***App APID: " + prefs.getPushId() + "***");
        // Points the notification at this app's own layout, icon, subject and message views.
        CustomPushNotificationBuilder nb = new CustomPushNotificationBuilder();
        nb.statusBarIconDrawableId = com.syvotix.R.drawable.icon;
        nb.layout = com.syvotix.R.layout.notification_layout;
        nb.layoutIconDrawableId = com.syvotix.R.drawable.icon;
        nb.layoutIconId = com.syvotix.R.id.icon;
        nb.layoutSubjectId = com.syvotix.R.id.subject;
        nb.layoutMessageId = com.syvotix.R.id.message;
        // Builds an android.resource URI inside this app's own package for the notification sound.
        nb.soundUri = Uri.parse("android.resource://" + applicationContext.getPackageName() + "/2131099652");
        // set the custom notification layout
        PushManager.shared().setNotificationBuilder(nb);
        // Push intents are routed to this receiver class.
        PushManager.shared().setIntentReceiver(com.android.ampml.urbanairship.IntentReceiver.class);
    }

    public void setCurrentActivity(AbstractActivity currentActivity) {
        // getStationMetadata uses this activity, when set, as the context for its error report.
        this.currentActivity = currentActivity;
    }

    public AbstractActivity getCurrentActivity() {
        return currentActivity;
    }

    private Properties getProperties() {
        // Loaded once per instance. The RemoteAPI paths and URL suffixes are instead read through
        // PropertiesHelper.getPropertyValue on each build.
        if (this.properties == null) {
            this.properties = PropertiesHelper.getProperties(getClass());
        }
        return this.properties;
    }

    public int getStoryExpiredDays() {
        // Throws NumberFormatException when the property is missing or not numeric.
        return Integer.valueOf(getProperties().getProperty(PARAM_NAME_STORY_EXPIRED_DAYS));
    }

    public String getOmnitureSuiteId() {
        return getProperties().getProperty(PARAM_NAME_OMNITURE_SUITE_ID);
    }

    public boolean getOmnitureUseSsl() {
        return Boolean.parseBoolean(getProperties().getProperty(PARAM_NAME_OMNITURE_USE_SSL));
    }

    public String getOmnitureDc() {
        return getProperties().getProperty(PARAM_NAME_OMNITURE_DC);
    }
    
    /**
     * The newest keyword goes first. Example: saved "a|b|" plus "c" becomes "c|a|b|". The loop
     * breaks after index 20, so the stored list holds the new keyword and at most 21 older ones.
     * Repeats are not removed, and a keyword containing "|" comes back as two entries.
     */
    public void addWeatherRadarLastKnownSearchKeyword(String keyword) {
        String[] savedKeywordsSet = getWeatherRadarLastKnownSearchKeywords();
        int limit = 20;
        String splitter = "|";
        StringBuffer newKeywordsSplittedSet = new StringBuffer();
        newKeywordsSplittedSet.append(keyword).append(splitter);
        for (int i = 0; i < savedKeywordsSet.length; i++) {
            newKeywordsSplittedSet.append(savedKeywordsSet[i]).append(splitter);
            if (i >= limit) {
                break;
            }
        }
        getSharedPreferences().edit().putString(SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_SEARCH_KEYWORDS, newKeywordsSplittedSet.toString()).commit();
    }
    
    /**
     * Returns array of string representations of recently used (searched) keywords by user
     * 
     * @return array of last used keywords
     */
    public String[] getWeatherRadarLastKnownSearchKeywords() {
        String weatherRadarKeywords = getSharedPreferences().getString(SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_SEARCH_KEYWORDS, "");
        // The pipe is escaped because split takes a regular expression; trailing empty pieces are
        // dropped by split.
        return weatherRadarKeywords.split("\\|");
    }

    /**
     * Saves the last known map center latitude.
     */
    public void setLastKnownLatitude(final double latitude) {
        // Stored as a float because SharedPreferences has no double type. A float keeps about
        // seven significant digits, so 52.123456789 comes back within a few millionths of a
        // degree.
        getSharedPreferences().edit().putFloat(SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_LATITUDE, (float)latitude).commit();
    }

    /**
     * Gets the last known map center latitude
     * @return latitude or 0.0 if none was saved
     */
    public double getLastKnownLatitude() {
        // The default 0.0 is also a valid coordinate, so callers cannot tell "never saved" from a
        // saved zero.
        return getSharedPreferences().getFloat(SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_LATITUDE, 0f);
    }

    /**
     * Saves the last known map center longitude.
     */
    public void setLastKnownLongitude(final double longitude) {
        getSharedPreferences().edit().putFloat(SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_LONGITUDE, (float)longitude).commit();
    }

    /**
     * Gets the last known map center longitude
     * @return longitude or 0.0 if none was saved
     */
    public double getLastKnownLongitude() {
        return getSharedPreferences().getFloat(SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_LONGITUDE, 0f);
    }
    
    /**
     * Saves the value of last known map zoom level
     * @param zoomLevel
     */
    public void setLastKnownZoomLevel(int zoomLevel) {
        getSharedPreferences().edit().putInt(SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_ZOOM_LEVEL, zoomLevel).commit();
    }

    /**
     * Restores the last known map zoom level
     * @return zoom level or initial value from the resources, if none was saved
     */
    public int getLastKnownZoomLevel() {
        // The resource default is parsed on every call, even when a saved value exists, and throws
        // if the resource text is not an integer.
        return getSharedPreferences().getInt(SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_ZOOM_LEVEL, 
                Integer.valueOf(ApplicationContext.getCurrentContext().getString(R.string.interactive_map_initial_zoom_level)));
    }
    
    
    /**
     * Cached URL fields stay null until their getter first builds them on this instance.
     */
    private AbstractActivity currentActivity;
    private String searchDataUrl;
    private String moreTabSectionsDataUrl;
    private String forecastAdUrl;
    private String radarAdUrl;
    private String reportPhotoAdUrl;
    private String reportVideoAdUrl;
    private String storyAdUrl;
    /**
     * Shared by the first-start preload thread and getStationMetadata; null means not loaded or a
     * failed load.
     */
    private Station stationMetadata;
    private String videoUrl;
    private String weatherDataUrl;
    private SharedPreferences sharedPreferences;
    private String storyDataUrl;
    private Properties properties;
    /**
     * volatile is what makes the unlocked first check in getInstance valid.
     */
    private static volatile ApplicationConfiguration instance;

    /**
     * Keys into the properties set read by getProperties and PropertiesHelper.
     */
    private static final String PARAM_NAME_IS_USER_BEHAVIOUR_TRACKING_ENABLED = "isUserBehaviourTrackingEnabled";
    private static final String PARAM_NAME_REPORT_CATEGORY_URL_PATTERN = "reportCategoryUrlPattern";
    private static final String PARAM_NAME_QUERY_SUFFIX = "querySuffix";
    private static final String PARAM_NAME_MORE_SUFFIX = "moreSuffix";
    private static final String PARAM_NAME_SEARCH_SUFFIX = "searchSuffix";
    private static final String PARAM_NAME_WEATHER_SUFFIX = "weatherSuffix";
    private static final String PARAM_NAME_VIDEO_SUFFIX = "videoSuffix";
    private static final String PARAM_NAME_FORECAST_AD_SUFFIX = "forecastAdSuffix";
    private static final String PARAM_NAME_RADAR_AD_SUFFIX = "radarAdSuffix";
    private static final String PARAM_NAME_REPORT_PHOTO_AD_SUFFIX = "reportPhotoAdSuffix";
    private static final String PARAM_NAME_REPORT_VIDEO_AD_SUFFIX = "reportVideoAdSuffix";
    private static final String PARAM_NAME_STORY_AD_SUFFIX = "storyAdSuffix";
    private static final String PARAM_NAME_FEEDBACK_EMAIL_ADDRESS = "feedbackEmailAddress";
    private static final String PARAM_NAME_SC_ID = "scId";
    private static final String PARAM_NAME_WEATHER_TAB_SC_ID = "weatherTabScId";
    private static final String PARAM_NAME_ATTEMPTS_COUNT = "attemptsCount";
    private static final String PARAM_NAME_STORY_EXPIRED_DAYS = "storyExpiredDays";
    private static final String PARAM_NAME_ORG_ID = "orgId";
    private static final String PARAM_NAME_FACEBOOK_API_KEY = "facebookApiKey";
    private static final String PARAM_NAME_URL_SHORTER = "urlShorter";
    private static final String PARAM_NAME_STATION_LATITUDE = "stationLatitude";
    private static final String PARAM_NAME_STATION_LONGITUDE = "stationLongitude";
    private static final String PARAM_NAME_OMNITURE_SUITE_ID = "omnitureSuiteId";
    private static final String PARAM_NAME_OMNITURE_USE_SSL = "omnitureUseSsl";
    private static final String PARAM_NAME_OMNITURE_DC = "omnitureDc";
    private static final String PARAM_NAME_IS_MEASUREMENT_LOGGING_ON = "isMeasurementLoggingOn";
    /**
     * Name of the private SharedPreferences file; the SHARED_SETTINGS constants below are keys
     * inside it.
     */
    private static final String PREFS_PRIVATE = "PREFS_PRIVATE";
    private static final String SHARED_SETTINGS_FIRST_START = "FIRST_START";
    private static final String SHARED_SETTINGS_ALERTS_MODE = "ALERTS_MODE";
    private static final String SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_SEARCH_KEYWORDS = "SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_SEARCH_KEYWORDS";
    private static final String SHARED_SETTINGS_APP_LAUNCH_NUMBER = "APP_LAUNCH_NUMBER";
    private static final String SHARED_SETTINGS_APP_LAUNCH_NUMBER_SINCE_LAST_UPGRADE = "APP_LAUNCH_NUMBER_SINCE_LAST_UPGRADE";
    private static final String SHARED_SETTINGS_LAST_APP_UPGRADE_TIME = "LAST_APP_UPGRADE_TIME";
    private static final String SHARED_SETTINGS_LAST_USE_TIME = "LAST_USE_TIME";
    private static final String SHARED_SETTINGS_APP_FIRST_RUN_TIME = "APP_FIRST_RUN_TIME";
    private static final String SHARED_SETTINGS_APP_ENGAGED_DAYS_MONTH = "APP_ENGAGED_DAYS_MONTH";
    private static final String SHARED_SETTINGS_APP_ENGAGED_DAYS_MONTH_COUNTER = "APP_ENGAGED_DAYS_MONTH_COUNTER";
    private static final String SHARED_SETTINGS_LAST_APP_VERSION = "LAST_APP_VERSION";
    private static final String SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_LATITUDE = "SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_LATITUDE";
    private static final String SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_LONGITUDE = "SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_LONGITUDE";
    private static final String SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_ZOOM_LEVEL = "SHARED_SETTINGS_WEATHER_RADAR_LAST_KNOWN_ZOOM_LEVEL";
}
