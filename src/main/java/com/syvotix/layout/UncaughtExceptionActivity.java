/*
 * Shows the uncaught-exception dialog layout; its okClick handler closes the activity.
 */
package com.syvotix.layout;

import android.os.Bundle;
import android.view.View;

import com.syvotix.R;

public class UncaughtExceptionActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uncaught_exception_dialog);
    }

    public void okClick(View view) {
        finish();
    }
}
