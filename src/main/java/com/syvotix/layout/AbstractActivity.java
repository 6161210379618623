/*
 * Base activity that the app's screens extend. It registers itself with ApplicationConfiguration
 * as the current activity on create and resume, and clears that slot on destroy. It reports page
 * views and back presses to the user behaviour tracker. The start helpers declared here all route
 * into one method that builds an Intent, copies typed extras and can set clear-top. It also
 * toggles a progress overlay, either directly on the UI thread or by posting through the
 * activity's Handler, builds the options menu from a resource a subclass supplies, and fills an ad
 * view from a loaded ad document.
 */
package com.syvotix.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Pair;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.android.ampml.model.Document;
import com.android.xml.loader.IGenericXmlDataLoader;
import com.android.xml.loader.XmlDataLoaderProvider;
import com.google.ads.GoogleAdView;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.omniture.IUserBehaviourTracker;
import com.syvotix.service.ServicesProvider;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.utils.IHtmlTemplateHelper;

import java.io.Serializable;

public abstract class AbstractActivity extends Activity {

    /**
     * Key is this class's full name plus ".TITLE"; onCreate uses the string stored under it as the
     * window title.
     */
    public static final String INTENT_EXTRA_TITLE = AbstractActivity.class.getName() + ".TITLE";

    /**
     * Created during field initialisation, while the activity is constructed on the main thread,
     * so runnables posted to it run on the UI thread.
     */
    protected final Handler mHandler = new Handler();
    protected Context context = null;

    /**
     * Kept as fields so each OnUiThread call posts the same runnable instance instead of
     * allocating a new one.
     */
    private final Runnable progressIndicatorShowRunnable = new Runnable() {
        public void run() {
            showOneMomentPlease();
        }
    };

    private final Runnable progressIndicatorHideRunnable = new Runnable() {
        public void run() {
            hideOneMomentPlease();
        }
    };

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered again in onResume, so the slot points back at this activity when the user
        // returns to it from another screen.
        ApplicationConfiguration.getInstance().setCurrentActivity(this);

        super.onCreate(savedInstanceState);

        // The title is replaced only when the launching intent carried INTENT_EXTRA_TITLE;
        // otherwise the activity keeps its default label.
        if (getIntent() != null && getIntent().getStringExtra(INTENT_EXTRA_TITLE) != null) {
            setTitle(getIntent().getStringExtra(INTENT_EXTRA_TITLE));
        }

        // Subclasses can use this alias of the activity; it stays null until onCreate has run.
        this.context = this;
    }

    @Override
    protected void onResume() {
        ApplicationConfiguration.getInstance().setCurrentActivity(this);

        super.onResume();

        // Runs on every resume, not just the first, so returning to this screen reports the page
        // again.
        trackPage();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this activity's own registration is cleared. An activity that finishes after
        // starting another is destroyed after the new one's onResume, which keeps the slot.
        if (ApplicationConfiguration.getInstance().getCurrentActivity() == this) {
            ApplicationConfiguration.getInstance().setCurrentActivity(null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reported after super has handled the press, which usually finishes the activity; the
        // tracker still receives this instance.
        ServicesProvider.getService(IUserBehaviourTracker.class).trackBackButton(this);
    }

    /*
     * Start activity functionality
     */
    public void startActivity(Class<?> classValue) {
        // The cast null array selects the varargs overload and means no extras.
        startActivityWithExtra(classValue, (Pair<String, Object>[]) null);
    }

    public void startActivity(Class<?> classValue, boolean clearTop) {
        // A request code of -1 is negative, so Android delivers no result back to
        // onActivityResult.
        startActivityForResultWithExtra(classValue, -1, clearTop, (Pair<String, Object>[]) null);
    }

    public void startActivityWithExtra(Class<?> classValue, Pair<String, ?>... pairs) {
        startActivityForResultWithExtra(classValue, -1, false, pairs);
    }

    public void startActivityForResult(Class<?> classValue, int requestCode) {
        startActivityForResultWithExtra(classValue, requestCode, false, (Pair<String, Object>[]) null);
    }

    /**
     * The method that takes control on starting activity with supporting stuff
     * 
     * @param classValue - the target activity
     * @param requestCode
     * @param clearTop - clear top flag
     * @param pairs - intent extras pairs
     */
    public void startActivityForResultWithExtra(Class<?> classValue, int requestCode, boolean clearTop, Pair<String, ?>... pairs) {
        // Extras are copied only for a non-empty array; with clearTop, Android finishes the
        // activities above an existing instance of the target in the task and brings that instance
        // forward.
        Intent intent = getIntentForActivity(this, classValue);

        if (pairs != null && pairs.length > 0) {
            processExtraPairs(intent, pairs);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        startActivityForResult(intent, requestCode);
    }

    private void processExtraPairs(Intent intent, Pair<String, ?>[] pairs) {

        for (Pair<String, ?> pair : pairs) {
            // A null pair, key or value is skipped, so one missing value does not stop the launch.
            if (pair == null || pair.first == null || pair.second == null) {
                // strange situation
                // ignore it
                continue;
            }

            // Order matters: String and Boolean are also Serializable, so they are checked first
            // to get the typed putExtra, and Parcelable wins over Serializable for objects that
            // are both. For example, an Integer falls through to the Serializable branch, while a
            // plain Object reaches the throw.
            if (pair.second instanceof String) {
                intent.putExtra(pair.first, (String) pair.second);
            } else if (pair.second instanceof Boolean) {
                intent.putExtra(pair.first, (Boolean) pair.second);
            } else if (pair.second instanceof Parcelable) {
                intent.putExtra(pair.first, (Parcelable) pair.second);
            } else if (pair.second instanceof Serializable) {
                intent.putExtra(pair.first, (Serializable) pair.second);
            } else {
                // The unchecked exception escapes startActivityForResultWithExtra before
                // startActivityForResult runs, so no activity is started.
                throw new RuntimeException("Extra type '" + pair.second.getClass().getSimpleName() + "' is not supported");
            }
        }
    }

    private Intent getIntentForActivity(Context context, Class<?> classValue) {
        return new Intent(context, classValue);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        
        MenuInflater menuInfater = getMenuInflater();
        // The menu is cleared on every prepare so items are not added twice; when the identifier
        // is null the menu stays empty, though true is still returned.
        menu.clear();
        Integer contextMenuResourceIdentifier = getContextMenuResourceIdentifier();

        if (contextMenuResourceIdentifier != null) {
            menuInfater.inflate(contextMenuResourceIdentifier, menu);
        }

        return true;
    }

    /**
     * In base version returns null
     */
    protected Integer getContextMenuResourceIdentifier() {
        // Null means the menu gets no items; subclasses override this to supply a menu resource.
        return null;
    }

    /**
     * Started from thread only
     */
    public void showOneMomentPleaseOnUiThread() {
        // Posting defers the view change to the UI thread; a call made from the UI thread also
        // works but takes effect later, not immediately.
        mHandler.post(progressIndicatorShowRunnable);
    }

    /**
     * Started from thread only
     */
    public void hideOneMomentPleaseOnUiThread() {
        mHandler.post(progressIndicatorHideRunnable);
    }

    /**
     * Started from UI thread
     */
    public void showOneMomentPlease() {
        // A layout without the overlay makes this a no-op; a layout that has the overlay must also
        // contain the progress bar, which is used without a null check.
        View view = findViewById(R.id.oneMomentPleaseOverlay);

        if (view != null) {
            view.setEnabled(true);
            view.setVisibility(View.VISIBLE);

            view = findViewById(R.id.oneMomentPleaseProgressBar);

            view.setEnabled(true);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Started from UI thread
     */
    public void hideOneMomentPlease() {
        View view = findViewById(R.id.oneMomentPleaseOverlay);

        if (view != null) {
            view.setEnabled(false);
            // INVISIBLE keeps the views' space in the layout, unlike GONE; they are also disabled
            // so they take no input while hidden.
            view.setVisibility(View.INVISIBLE);

            view = findViewById(R.id.oneMomentPleaseProgressBar);

            view.setEnabled(false);
            view.setVisibility(View.INVISIBLE);
        }
    }

    protected void dismissKeyboard(View view) {
        // Hides the soft keyboard for the window the given view belongs to; flags of 0 hide it
        // however it was shown.
        InputMethodManager input = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    protected void trackPage() {
        // The page is reported with this activity and the orientation string from getOrientation.
        ServicesProvider.getService(IUserBehaviourTracker.class).trackPage(this, getOrientation());
    }

    /**
     * Display.getWidth and getHeight are deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    protected String getOrientation() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // The display's size follows its rotation, so a screen taller than wide reports "Vertical"
        // whichever way the device is turned and whatever its natural orientation.
        return (display.getWidth() <= display.getHeight()) ? "Vertical" : "Horizontal";
    }

    protected void fillAd(final String url, final GoogleAdView adView){
        try {
            // The ad document is loaded within this call, on the calling thread.
            final Document document = XmlDataLoaderProvider
                    .getLoaderFor(Document.class).loadData(url);
            // Only the first ad is used; a null document, a null ad list or an empty list passes
            // null as the ad.
            ServicesProvider.getService(IHtmlTemplateHelper.class)
            .initializeWebViewWithAd(
                    adView,
                            document != null
                                    && document.getAds() != null
                                    && !document.getAds().isEmpty() ? document
                                    .getAds().get(0) : null,
                            R.raw.html_ad_temaplate, true);

        } catch (IGenericXmlDataLoader.LoadingException e) {
            // A load failure is reported as non-critical, and the ad view is then not initialised
            // at all.
            ExceptionHelper.handleNotCriticalException(e,
                    "Unable to load ad for " + getClass().getSimpleName(), this);
        }
    }
}
