/*
 * Activity that offers two ways to share a video: as plain text through SocialIntent, or as a
 * Facebook feed post. Title, link and text arrive as intent extras under the keys below, and both
 * button handlers read them from getIntent(). The text path finishes right after handing off, and
 * the Facebook path finishes when the dialog completes or is cancelled.
 */
package com.syvotix.layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.social.SocialIntent;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;

public class ShareVideoActivity extends AbstractActivity {

    public static final String INTENT_EXTRA_TITLE_TO_SHARE = ShareVideoActivity.class.getName() + ".TITLE_TO_SHARE";
    public static final String INTENT_EXTRA_URL_TO_SHARE = ShareVideoActivity.class.getName() + ".URL_TO_SHARE";
    public static final String INTENT_EXTRA_TEXT_TO_SHARE = ShareVideoActivity.class.getName() + ".TEXT_TO_SHARE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_video_options);
    }

    /**
     * Click handler with the View signature used by layout onClick attributes; it passes title and
     * text to SocialIntent and finishes as soon as that call returns.
     */
    public void shareAsText(View view) {
        Intent intent = getIntent();
        SocialIntent.show(this, intent.getStringExtra(INTENT_EXTRA_TITLE_TO_SHARE),
                intent.getStringExtra(INTENT_EXTRA_TEXT_TO_SHARE));
        finish();
    }

    public void shareAsFacebookVideo(View view) {
        Bundle parameters = new Bundle();
        Intent intent = getIntent();
        String urlToBeShared = intent.getStringExtra(INTENT_EXTRA_URL_TO_SHARE);
        // The same URL fills both the link and source fields of the feed dialog, and the title
        // becomes the message.
        parameters.putString("link", urlToBeShared);
        parameters.putString("source", urlToBeShared);
        parameters.putString("message", intent.getStringExtra(INTENT_EXTRA_TITLE_TO_SHARE));
        new Facebook(ApplicationConfiguration.getInstance().getFacebookApiKey()).dialog(this, "feed", parameters, new Facebook.DialogListener() {
            @Override
            public void onFacebookError(FacebookError e) {
            }

            @Override
            public void onError(DialogError e) {
            }

            // Only completion and cancellation close the activity; after either error callback the
            // activity stays open.
            @Override
            public void onComplete(Bundle values) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

}
