/*
 * Declares the analytics reporting contract: tracking methods for pages, app start, video views,
 * back presses, events and searches. It also declares the two lookup tables those calls draw on.
 * Event maps each tracked action to a fixed event id string. Page maps each screen to the
 * TrackPageInfo describing its level hierarchy.
 */
package com.syvotix.omniture;

import android.app.Activity;

import com.syvotix.layout.AbstractActivity;

/**
 * 
 * Данный интерфейс описывает сущность, которая может сообщать о действиях пользователя аналитике.
 */
public interface IUserBehaviourTracker {
    /**
     * Built from the interface's fully qualified name, this evaluates to
     * "com.syvotix.omniture.IUserBehaviourTracker.STARTED_FROM".
     */
    static final String PARAM_NAME_STARTED_FROM = IUserBehaviourTracker.class.getName() + ".STARTED_FROM";

    /**
     * 
     * Перечень переменных, которые в том числе описывают начало работы приложения: установка и обновление.
     */
    enum Event {
        /**
         * Each constant carries a distinct id string, "event1" through "event9", returned by
         * getValue.
         */
        INSTALL("event1"), UPGRADE("event2"), DAILY_ENGAGED_USER("event3"), MONTHLY_ENGAGED_USER("event4"), LAUNCH("event5"), PAGE_VIEW(
                "event6"), CRASH("event7"), SEARCH("event8"), VIDEO_VIEW("event9");
        private final String value;

        private Event(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Каждое перечисление представляет иерархию страниц, уровни которой разделены двоеточием.
     **/
    enum Page {

        /**
         * Entries built with AppendeableTrackPageInfo hold only one name and the level index 2.
         * They take their first two levels from the complete page info passed to
         * getMergedTrackPageInfo. For example, "Featured" merged with HOME_TOP_STORIES gives
         * Stories, Top Stories, Featured.
         */
        HOME_TOP_STORIES(new TrackPageInfo("Stories:Top Stories:Main")), HOME_TOP_STORIES_FEATURED(new AppendeableTrackPageInfo("Featured", 2)), HOME_TOP_STORIES_LIST(
                new AppendeableTrackPageInfo("List", 2)), HOME_WEATHER(new TrackPageInfo("Stories:Weather:Main")), HOME_MORE(
                new TrackPageInfo("Stories:More:Main")), HOME_ITEMS_CATEGORY_CONTENT(new AppendeableTrackPageInfo("Category Content",
                2)), WEATHER_CURRENT_CONDITIONS(new TrackPageInfo("Stories:Weather:Current Conditions")), WEATHER_10_DAY_FORECAST(
                new TrackPageInfo("Stories:Weather:10 Day Forecast")), WEATHER_RADAR(new TrackPageInfo("Stories:Weather:Radar")), WEATHER_INTERACTIVE_RADAR(
                new TrackPageInfo("Stories:Weather:InteractiveRadar")), WEATHER_TWITTER(new TrackPageInfo("Stories Weather:Twitter")), WEATHER_TWITTER_DETAILS(
                new TrackPageInfo("Stories Weather:Twitter:Details")), WEATHER_BLOG(new TrackPageInfo("Stories:Weather:Blog")), MY_REPORT_PHOTOS(
                new TrackPageInfo("MyReport:Photos")), MY_REPORT_VIDEOS(new TrackPageInfo("MyReport:Videos")), MY_REPORT_CONTRIBUTE(
                new TrackPageInfo("MyReport:Contribute")), MY_REPORT_UPLOAD_PHOTO(new TrackPageInfo("MyReport:Contribute:Upload Photo")), MY_REPORT_UPLOAD_VIDEO(
                new TrackPageInfo("MyReport:Contribute:Upload Video")), MY_REPORT_PHOTO_VIDEO_GALLERY_CONTENT(new AppendeableTrackPageInfo(
                "Gallery Content", 2)), MY_REPORT_GALLERY_CONTENT_DETAILS(
                new TrackPageInfo("MyReport:Photos:Gallery Content:Details")), VIDEO_MAIN(new TrackPageInfo("Video:Main")), MY_VIEW_SAVED_STORIES(
                new TrackPageInfo("MyView:Saved Stories")), MY_VIEW_SETTINGS(new TrackPageInfo("MyView:Settings")), MY_VIEW_ABOUT(
                new TrackPageInfo("MyView:About"));

        private final TrackPageInfo trackPageInfo;

        private Page(TrackPageInfo trackPageInfo) {
            this.trackPageInfo = trackPageInfo;
        }

        public TrackPageInfo getTrackPageInfo() {
            return this.trackPageInfo;
        }
    }

    /**
     * Устанавливаем общее описание страницы.
     * 
     * @param orientation
     *            screen orientation reported with the page.
     */
    void trackPage(Activity callerActivity, String orientation);

    /**
     * Reports that the application has started.
     */
    void trackApplicationStart();

    /**
     * Reports a video view with its content type and title.
     */
    void trackVideoView(String contentType, String title);

    /**
     * Сообщает о том что пользователь нажал кнопку "Назад"
     */
    void trackBackButton(AbstractActivity callerActivity);

    /**
     * Reports one Event, whose id is available through getValue.
     */
    void trackEvent(Event value);

    /**
     * Reports a search with its keyword, the topic name and the number of articles found.
     */
    void trackSearchEvent(String keyword, String topicName, int articleQty);

}
