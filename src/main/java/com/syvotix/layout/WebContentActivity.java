/*
 * Chooses a source from the intent: the CONTENT extra wins and is loaded as HTML text; otherwise
 * the URL extra is loaded. When a URL comes with a title XPath, TitleReader fetches and parses the
 * page again with HtmlCleaner in the background, sets the title it finds and only then lets page
 * tracking run, since trackPage is held back while titlePending is true. Starter is a
 * WebViewClient that other screens attach so their links open here.
 */
package com.syvotix.layout;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvotix.R;
import com.syvotix.utils.ExceptionHelper;

import java.net.URL;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

/**
 * Shows the given HTML content, or else the page at the given URL. A page's title can be read from
 * the page itself with the XPath given in INTENT_EXTRA_TITLE_PATH; the title extra of
 * AbstractActivity is applied otherwise.
 */
public class WebContentActivity extends AbstractActivity {

    public static final String INTENT_EXTRA_URL = WebContentActivity.class.getName() + ".URL";
    public static final String INTENT_EXTRA_TITLE_PATH = WebContentActivity.class.getName() + ".TITLE_PATH";
    public static final String INTENT_EXTRA_CONTENT = WebContentActivity.class.getName() + ".CONTENT";

    /**
     * True while the page title is being read, so the page is tracked under its title once known.
     */
    private boolean titlePending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_content);

        WebView webContent = (WebView) findViewById(R.id.webContent);
        // Links clicked in the page open inside this view.
        webContent.setWebViewClient(new WebViewClient());

        String content = getIntent().getStringExtra(INTENT_EXTRA_CONTENT);
        String url = getIntent().getStringExtra(INTENT_EXTRA_URL);
        String titlePath = getIntent().getStringExtra(INTENT_EXTRA_TITLE_PATH);

        if (content != null) {
            // With no base URL, the content has no page address to resolve relative links against.
            webContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else if (url != null) {
            webContent.loadUrl(url);
            if (titlePath != null) {
                titlePending = true;
                // The page is fetched a second time here, separately from the WebView's own load;
                // the title path is passed as params[1].
                new TitleReader().execute(url, titlePath);
            }
        }
    }

    @Override
    protected void trackPage() {
        // A call made while the title is pending is skipped; TitleReader's onPostExecute calls
        // again once the title is settled, so the page is tracked once.
        if (!titlePending) {
            super.trackPage();
        }
    }

    /**
     * Reads the page title found at the XPath. A title that can't be read leaves the current one.
     */
    private final class TitleReader extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... params) {
            String title = null;
            try {
                // params[0] is the URL and params[1] the XPath, in the order execute passed them.
                TagNode tagNode = new HtmlCleaner().clean(new URL(params[0]));
                Object[] tokens = tagNode.evaluateXPath(params[1]);
                // An element gives its text, and an XPath ending in text() gives the text itself.
                if ((tokens != null) && (tokens.length > 0)) {
                    title = (tokens[0] instanceof TagNode ? ((TagNode) tokens[0]).getText() : tokens[0]).toString().trim();
                }
            } catch (Exception exception) {
                // Any failure, whether a bad URL, a network error or an invalid XPath, leaves the
                // title null.
                ExceptionHelper.handleNotCriticalException(exception, "Unable to read the title of " + params[0], WebContentActivity.this);
            }
            return title;
        }

        @Override
        protected void onPostExecute(String title) {
            // A title that is null or empty after trimming keeps the one already shown.
            if (title != null && !"".equals(title)) {
                setTitle(title);
            }
            // Cleared even when no title was found, so the page is still tracked.
            titlePending = false;
            trackPage();
        }
    }

    /**
     * Opens a link clicked in a WebView in WebContentActivity. The WebView must belong to an
     * AbstractActivity.
     */
    public static class Starter extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ((AbstractActivity) view.getContext()).startActivityWithExtra(WebContentActivity.class, new Pair<String, Object>(INTENT_EXTRA_URL, url));
            // Returning true stops the WebView from loading the URL itself; the page opens in a
            // new WebContentActivity instead. The cast throws if the view's context is not an
            // AbstractActivity.
            return true;
        }
    }
}
