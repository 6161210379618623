/*
 * Splash screen that runs the startup sequence each time the activity resumes. On the first launch
 * it records an install event and the first-run time, and without a network connection it shows an
 * error dialog whose OK button finishes the activity. Otherwise it shows the station splash logo
 * and then either shows a critical update dialog, when the installed major version differs from
 * the one Application reports, or starts three background tasks. These tasks preload weather and
 * more-tab data, load story data and station metadata before opening HomeActivity, and delete
 * expired stories. The Home navigation item is preselected for the slider screens that follow.
 */
package com.syvotix.layout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.ampml.model.Document;
import com.android.ampml.service.ItemPersister;
import com.android.xml.loader.IGenericXmlDataLoader;
import com.android.xml.loader.XmlDataLoaderProvider;
import com.github.droidfu.widgets.WebImageView;
import com.syvotix.ApplicationContext;
import com.syvotix.R;
import com.syvotix.api.station.metadata.model.StationIcon;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.omniture.IUserBehaviourTracker;
import com.syvotix.service.ServicesProvider;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.utils.ResourcesHelper;
import com.syvotix.versioning.Application;
import com.syvotix.versioning.VersionDialog;
import com.urbanairship.Logger;

public class SplashActivity extends AbstractActivity {

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // The startup logic sits in onResume, so it runs again each time the activity returns to
        // the foreground. The first-start flag is read once and drives the layout choice, install
        // tracking and the offline check.
        super.onResume();
        boolean isFirstAppStart = ApplicationConfiguration.getInstance().isFirstApplicationStart();
        setContentView(isFirstAppStart ? R.layout.splash_screen_overlay_first_start : R.layout.splash_screen_overlay);
        if (isFirstAppStart) {
            ServicesProvider.getService(IUserBehaviourTracker.class).trackEvent(IUserBehaviourTracker.Event.INSTALL);
            // Set in the configuration a time of the first application start
            ApplicationConfiguration.getInstance().setAppFirstRunTime(System.currentTimeMillis());
        }
        // A first start without a network stops here: the dialog's OK finishes the activity and
        // none of the loading below runs. Later starts go ahead even when offline.
        if (isFirstAppStart && !ResourcesHelper.isNetworkAvailable()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            SplashActivity.this.finish();
                        }
                    })
                    .setMessage(getString(R.string.first_start_no_internet_connection_message))
                    .show();
        } else {
            View splashStationImage = findViewById(R.id.splashStationImage);
            // The view under this id may be of another type; the remote logo loads only when it is
            // a WebImageView and a splash logo URL is configured.
            if (splashStationImage instanceof WebImageView) {
                WebImageView splashImage = (WebImageView) splashStationImage;
                splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String logoUrl = ApplicationConfiguration.getInstance().getStationLogoUrl(StationIcon.StationIconIdentifier.SPLASH_2X);
                if (logoUrl != null) {
                    splashImage.setImageUrl(logoUrl);
                    splashImage.loadImage();
                }
            }
            // Preselects Home in the slider navigation for the screens opened after the splash.
            AbstractSliderActivity.setSelectedSliderItemId(R.id.navigationBarButtonHome);
            // With a critical update only the version dialog is shown: no loading task starts, so
            // HomeActivity is not opened from here.
            if (isCriticalUpdateAvailable()) {
                VersionDialog.getInstance().show(SplashActivity.this, ApplicationConfiguration.getInstance().getStationName(), getString(R.string.critical_update_available));
            } else {
                // Preloads the weather and more-tab documents through the Document loader;
                // failures are reported as non-critical and do not stop startup.
                new AsyncTask<Context, Object, Object>() {
                    @Override
                    protected Object doInBackground(Context... params) {
                        try {
                            IGenericXmlDataLoader<Document> loader = XmlDataLoaderProvider.getLoaderFor(Document.class);
                            loader.loadData(ApplicationConfiguration.getInstance().getWeatherDataUrl());
                            loader.loadData(ApplicationConfiguration.getInstance().getMoreTabSectionsDataUrl());
                        } catch (Exception e) {
                            ExceptionHelper.handleNotCriticalException(e, "Loading of a data in a background failed", ApplicationContext.getCurrentContext());
                        }
                        return null;
                    }
                }.execute();
                // This task opens HomeActivity after story data and station metadata have loaded
                // or failed.
                new AsyncLoadDataThread().execute();
                new AsyncTask<Context, Object, Object>() {
                    @Override
                    protected Object doInBackground(Context... params) {
                        try {
                            int storyExpiredPeriodInDays = ApplicationConfiguration.getInstance().getStoryExpiredDays();
                            // A period of zero or less turns the cleanup off; a positive value
                            // such as 7 is passed to deleteExpired unchanged.
                            if (storyExpiredPeriodInDays > 0) {
                                ItemPersister persister = ServicesProvider.getService(ItemPersister.class);
                                persister.deleteExpired(storyExpiredPeriodInDays);
                                Logger.debug("Deleted expired stories (expired period = " + storyExpiredPeriodInDays + " days)");
                            }
                        } catch (Exception e) {
                            ExceptionHelper.handleNotCriticalException(e, "Deleting expired stories failed", ApplicationContext.getCurrentContext());
                        }
                        return null;
                    }
                }.execute();
                // Application start is tracked only when tracking is enabled in the configuration,
                // while the install event above is sent whether or not it is.
                if (ApplicationConfiguration.getInstance().isUserBehaviourTrackingEnabled()) {
                    ServicesProvider.getService(IUserBehaviourTracker.class).trackApplicationStart();
                }
            }
        }
    }

    /**
     * Compares the first dot-separated part of the installed versionName with
     * Application.getMajorVersion(), ignoring case. For example, an installed 2.4.1 against a
     * reported 3 returns true, and against 2 it returns false. A null reported major version
     * returns false.
     */
    private boolean isCriticalUpdateAvailable() {
        boolean result = false;
        String versionName = "";
        Context context = ApplicationContext.getCurrentContext();
        String stationName = "." + ApplicationConfiguration.getInstance().getStationName().toLowerCase();
        String packageName = context.getPackageName();
        // Application receives the package name before its major version is queried below.
        Application.setPackageName(packageName + "");

        PackageInfo packageInfo = null;
        // A failed package lookup is only printed, and the comparison then runs on the initial
        // value of versionName.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String myMajorVersion = versionName.split("\\.")[0];
        String majorVersion = Application.getMajorVersion();

        if (majorVersion != null && !myMajorVersion.equalsIgnoreCase(majorVersion)) {
            result = true;
        }
        return result;
    }

    /**
     * Background task that loads story data and station metadata, then starts HomeActivity and
     * finishes the splash from doInBackground, so the home screen opens even when loading fails.
     */
    private class AsyncLoadDataThread extends AsyncTask<Context, Object, ViewGroup> {

        /**
         * Created with the splash activity as its context; onPreExecute configures it and then
         * hides it.
         */
        private final ProgressDialog dialog = new ProgressDialog(SplashActivity.this);

        @Override
        protected ViewGroup doInBackground(Context... params) {
            try {
                XmlDataLoaderProvider.getLoaderFor(Document.class).loadData(ApplicationConfiguration.getInstance().getStoryDataUrl());
                ApplicationConfiguration.getInstance().getStationMetadata();// loads the station metadata in the background

            } catch (Exception e) {
                ExceptionHelper.handleNotCriticalException(e, "Error occurs while last update info filling", SplashActivity.this);
            }

            final Intent MainMenuIntent = new Intent(SplashActivity.this,
                    HomeActivity.class);
            startActivity(MainMenuIntent);
            finish();

            return null;
        }

        @Override
        protected void onCancelled() {
            // can use UI thread here
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(ViewGroup viewGroup) {
            // can use UI thread here
            super.onPostExecute(viewGroup);
        }

        @Override
        protected void onPreExecute() {
            // can use UI thread here
            super.onPreExecute();

            // Sets up a horizontal, non-cancelable bar: setProgress(25) followed by
            // incrementProgressBy(20) leaves 45 of 100, with a secondary value of 50, before the
            // dialog is hidden.
            this.dialog.setIndeterminate(false);
            this.dialog.setCancelable(false);
            this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.dialog.setMax(100);
            this.dialog.setProgress(25);
            this.dialog.setSecondaryProgress(50);
            this.dialog.incrementProgressBy(20);
            this.dialog.hide();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // can use UI thread here
            super.onProgressUpdate(values);
        }
    }
}
