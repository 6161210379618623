/*
 * Base for screens that show a navigation bar of four buttons and a model loaded from a URL
 * through the XML data loaders. The final onCreate sets the subclass layout, shows the progress
 * overlay and calls initializeFields. It then starts an AsynchronousDataLoader, which loads the
 * model in the background and passes it to mapToView on the UI thread. After that a
 * LastUpdatedRenderer turns the cache timestamp into the status line text. The selected bar button
 * and a first-screen flag are static, so every slider screen shares them. A reload is started by
 * the refresh menu item, or by onResume when the cache entry has expired.
 */
package com.syvotix.layout;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.xml.loader.XmlDataLoaderProvider;
import com.android.xml.loader.cache.XmlDataCache;
import com.syvotix.ApplicationContext;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.utils.CalendarHelper;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.utils.Placeholder;

import java.util.Calendar;
import java.util.Date;

/**
 * The base activity class that takes control on sliding drawer behavior
 */
public abstract class AbstractSliderActivity<ModelType> extends AbstractActivity {

    /**
     * Static, so it changes only once per process: the first successful load in any slider screen
     * fires the first-screen callback, and nothing sets it back to true.
     */
    private static boolean isFirstScreen = true;
    /**
     * Static and shared by all slider screens, so each one highlights the same button; it starts
     * at home.
     */
    private static int selectedSliderItemId = R.id.navigationBarButtonHome;

    protected int getSelectedSliderItemId() {
        return selectedSliderItemId;
    }

    /**
     * Static setter, so code outside these screens can change the highlighted item before the next
     * screen resumes.
     */
    public static void setSelectedSliderItemId(int selectedSliderItemId) {
        AbstractSliderActivity.selectedSliderItemId = selectedSliderItemId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set main layout
        setContentView(getLayoutId());

        // The overlay is shown by a post, so it appears only after the layout set above;
        // onPreExecute posts the same show again, which leaves it visible.
        if (shouldShowOneMomentPleaseOnStartAndRefresh()) {
            showOneMomentPleaseOnUiThread();
        }

        // Exceptions from initializeFields or from starting the task are handled as critical;
        // failures inside the load itself are caught by the task instead.
        try {
            initializeFields();

            // false lets loadData use the plain loader path; handleRefresh passes true to force a
            // reload.
            new AsynchronousDataLoader(this).execute( new Boolean[] { false } );
        } catch (Exception exception) {
            ExceptionHelper.handleCriticalExceptionWithGenericMessage(exception, this);
        }
    }

    /**
     * In base version returns true
     */
    protected boolean shouldShowOneMomentPleaseOnStartAndRefresh() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Re-run on every resume because the static selection may have changed while another
        // screen was in front.
        updateSliderButtonsState();
        refreshStatusTextLineState();

        String dataUrl = getDataUrl();
        Class<ModelType> modelClass = getModelClass();
        // The expiry check needs both a URL and a model class, so screens without data never
        // refresh here; an expired entry for the URL and model class triggers a forced reload.
        if (dataUrl != null && modelClass != null && XmlDataCache.getCache().isExpired(dataUrl, modelClass)) {
                handleRefresh();
        }
    }

    protected void updateSliderButtonsState() {
        updateSliderButtonState(R.id.navigationBarButtonHome);
        updateSliderButtonState(R.id.navigationBarButtonReport);
        updateSliderButtonState(R.id.navigationBarButtonTv);
        updateSliderButtonState(R.id.navigationBarButtonUser);
    }

    protected void updateSliderButtonState(int buttonId) {
        // Buttons missing from the layout are skipped, so a layout can hold only part of the bar.
        Button button = (Button) findViewById(buttonId);
        
        if (button != null) {
            // A button counts as selected only when its id equals the shared static selection.
            boolean isButtonSelected = buttonId == getSelectedSliderItemId() ? true : false;

            button.setBackgroundResource(getButtonBackgroundFor(buttonId, isButtonSelected));
        }
    }

    /**
     * Returns drawable for drawer button according to button id and isSelected flag
     * 
     * @param buttonId
     * @param isSelected
     */
    protected int getButtonBackgroundFor(int buttonId, boolean isSelected) {
        // An id outside the four cases returns 0, and setBackgroundResource(0) removes the
        // button's background.
        int result = 0;

        switch (buttonId) {
            case R.id.navigationBarButtonHome:
                if (isSelected) {
                    result = R.drawable.btn_nav_stories_on;
                } else {
                    result = R.drawable.btn_nav_stories_off;
                }

                break;
            case R.id.navigationBarButtonReport:
                if (isSelected) {
                    result = R.drawable.btn_nav_myreport_on;
                } else {
                    result = R.drawable.btn_nav_myreport_off;
                }

                break;
            case R.id.navigationBarButtonTv:
                if (isSelected) {
                    result = R.drawable.btn_nav_video_on;
                } else {
                    result = R.drawable.btn_nav_video_off;
                }

                break;
            case R.id.navigationBarButtonUser:
                if (isSelected) {
                    result = R.drawable.btn_nav_myview_on;
                } else {
                    result = R.drawable.btn_nav_myview_off;
                }

                break;
        }

        return result;
    }

    protected void handleSlidingDrawerButtonClick(int buttonId, Class<?> actitityClass, Button button) {
        // Tapping the already selected button does nothing. Otherwise the static selection is
        // updated first so this screen's bar redraws at once, and the target is started with
        // clear-top.
        if (getSelectedSliderItemId() != buttonId) {
            setSelectedSliderItemId(buttonId);
            updateSliderButtonsState();
            startActivity(actitityClass, true);
        }
    }

    /**
     * Each click handler pairs one bar button id with the screen it opens.
     */
    public void reportButtonClick(View view) {
        handleSlidingDrawerButtonClick(R.id.navigationBarButtonReport, ReportActivity.class, (Button) view);
    }

    public void homeButtonClick(View view) {
        handleSlidingDrawerButtonClick(R.id.navigationBarButtonHome, HomeActivity.class, (Button) view);
    }

    public void tvButtonClick(View view) {
        handleSlidingDrawerButtonClick(R.id.navigationBarButtonTv, VideoActivity.class, (Button) view);
    }

    public void userButtonClick(View view) {
        handleSlidingDrawerButtonClick(R.id.navigationBarButtonUser, MyViewActivity.class, (Button) view);
    }

    protected void refreshStatusTextLineState() {
        // A screen whose content was replaced after a critical error has no status line left.
        if (hasStatusTextLine() && findViewById(R.id.statusTextLineCategory) != null) {
            // Only the last-updated text view is filled by the base processStatusTextLine; the
            // null identifier and the category view are passed but left unused there.
            processStatusTextLine( null,
                    (TextView) findViewById(R.id.statusTextLineCategory),
                    (TextView) findViewById(R.id.statusTextLineLastUpdatedInfo));
        }
    }

    protected void processStatusTextLine( String viewIdentifier, TextView category, TextView updateInfo ) {

        // The cache lookup and formatting run in a background task, which sets the text when done;
        // without a URL and model class the line keeps its current text.
        if (getDataUrl() != null && getModelClass() != null) {
            LastUpdatedRenderer lastUpdatedRenderer = new LastUpdatedRenderer(updateInfo, getModelClass());
            lastUpdatedRenderer.execute(new String[] { getDataUrl() });
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Only the refresh item from refreshable_menu is handled here; any other item goes to the
        // Activity default.
        if (R.id.menuItemRefresh == item.getItemId()) {

            handleRefresh();

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    public void handleRefresh() {
        // true makes loadData call forceLoadData rather than loadData; each call starts a new
        // task.
        new AsynchronousDataLoader(this).execute(new Boolean[] { true });
    }

    /**
     * Same as handleRefresh, except the caller chooses whether to force.
     */
    protected void loadDataAsynchronously(Boolean force) {
        new AsynchronousDataLoader(this).execute(new Boolean[] { force });
    }

    protected class AsynchronousDataLoader extends AsyncTask<Boolean, Object, ModelType> {

        /**
         * Set in doInBackground and read in onPostExecute on the UI thread, so a load failure
         * never escapes the background thread.
         */
        private Exception exception;
        private final AbstractSliderActivity<ModelType> activity;

        public AsynchronousDataLoader(AbstractSliderActivity<ModelType> activity) {
            this.activity = activity;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected ModelType doInBackground(Boolean... params) {
            ModelType data = null;

            try {
                // params[0] is the force flag; the result can be null when the screen has no URL
                // or model class.
                data = activity.loadData(params[0]);
            } catch (Exception exception) {
                this.exception = exception;
            }

            return data;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(ModelType result) {
            // On failure the overlay is hidden and a load error is shown, while mapToView, the
            // status line and the first-screen callback are skipped.
            if (exception != null) {
                activity.hideOneMomentPleaseOnUiThread();

                ExceptionHelper.handleNotCriticalException(exception, R.string.error_load_data, true, activity);

            } else {
                // A null model leaves the views unchanged, but the status line and overlay are
                // still updated.
                if (result != null) {
                    activity.mapToView(result);
                }

                activity.refreshStatusTextLineState();
                activity.hideOneMomentPleaseOnUiThread();

                if (isFirstScreen) {
                    isFirstScreen = false;
                    ApplicationConfiguration.getInstance().doFirstApplicationScreenLoadingComplete(AbstractSliderActivity.this);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPreExecute() {
            // Shown again on each load, including forced refreshes, unless the subclass turns the
            // overlay off.
            if (activity.shouldShowOneMomentPleaseOnStartAndRefresh()) {
                activity.showOneMomentPleaseOnUiThread();
            }
        }
    }

    protected ModelType loadData() throws Exception {
        // Uses the non-forced loader path.
        return loadData(false);
    }

    protected ModelType loadData(boolean force) throws Exception {
        ModelType model = null;

        // Without both a model class and a URL nothing is loaded and null is returned; the loader
        // is chosen by model class.
        if (getModelClass() != null && getDataUrl() != null) {

            if (force) {
                model = XmlDataLoaderProvider.getLoaderFor(getModelClass()).forceLoadData(getDataUrl());
            } else {
                model = XmlDataLoaderProvider.getLoaderFor(getModelClass()).loadData(getDataUrl());
            }
        }

        return model;
    }

    /**
     * In base version returns true
     */
    protected Boolean hasStatusTextLine() {
        // Subclasses return false to make refreshStatusTextLineState skip the status line.
        return true;
    }

    /**
     * Returns refreshable_menu when data url and model class are set, otherwise null
     */
    @Override
    protected Integer getContextMenuResourceIdentifier() {
        return getDataUrl() != null && getModelClass() != null ? Integer.valueOf(R.menu.refreshable_menu) : null;
    }

    protected abstract Class<ModelType> getModelClass();

    /**
     * Returns data url
     */
    protected abstract String getDataUrl();

    /**
     * Used as the content view in onCreate before initializeFields runs, so findViewById works
     * inside initializeFields.
     */
    protected abstract int getLayoutId();

    /**
     * Runs on the UI thread before the first load; if it throws, the exception is handled as
     * critical and the load is never started.
     */
    protected abstract void initializeFields() throws Exception;

    /**
     * Invokes on UI thread after background thread executed its job and the model is loaded;
     * 
     * @param result - loaded model
     */
    public abstract void mapToView(ModelType result);

    /**
     * Displays last update date information;
     */
    private final class LastUpdatedRenderer extends AsyncTask<String, Object, String> {

        /**
         * May be null, in which case the computed text is dropped.
         */
        private final TextView textView;
        private final Class<?> modelClass;

        public LastUpdatedRenderer(TextView textView, Class<?> modelClass) {
            this.textView = textView;
            this.modelClass = modelClass;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected String doInBackground(String... params) {
            // An empty string is returned when nothing is cached for the key, which clears the
            // label.
            String lastUpdatedText = "";
            // The key pairs the URL with the model class, the same two values onResume uses to
            // check expiry.
            Date cachedAtForKey = XmlDataCache.getCache().getCachedAtForKey(new Pair<String, Class<?>>(params[0], modelClass));

            if (cachedAtForKey != null) {
                // set last update label
                try {
                    // The period placeholder in the localised updated-ago text is replaced by the
                    // time between the cache timestamp and now, written with unit words and
                    // separators from resources.
                    lastUpdatedText =
                            getString(R.string.updated_placeholder_ago).replace(Placeholder.period.getValue(),
                                    CalendarHelper.getTimeOffsetString(cachedAtForKey, Calendar.getInstance().getTime(),
                                            getString(R.string.yearSingularText), getString(R.string.yearPluralText), getString(R.string.monthSingularText),
                                            getString(R.string.monthPluralText), getString(R.string.daySingularText), getString(R.string.dayPluralText),
                                            getString(R.string.minuteSingularText), getString(R.string.minutePluralText), getString(R.string.secondSingularText),
                                            getString(R.string.secondPluralText), getString(R.string.periodSeparator), getString(R.string.periodFinalSeparator)));
                } catch (Exception exception) {
                    // A formatting failure is reported as non-critical through the application's
                    // current context, and the text stays empty.
                    ExceptionHelper.handleNotCriticalException(exception, "Error occurs while last update info filling", ApplicationContext.getCurrentContext());
                }
            }

            return lastUpdatedText;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, where it is safe to set the view's text.
            if (textView != null) {
                textView.setText(result);
            }
        }
    }

}
