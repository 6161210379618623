/*
 * Empty Robolectric shadows for TabHost and its TabSpec: they declare no @Implementation methods,
 * so they replace nothing and every call runs the framework's own code.
 */
package com.syvotix.test;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own TabHost shadow keeps tabs in a list of its own and never
 * attaches their indicators and contents as Android does; these empty shadows take its place, so
 * the real TabHost code runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * The nested class covers TabHost.TabSpec the same way, so the spec's real code runs too.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
