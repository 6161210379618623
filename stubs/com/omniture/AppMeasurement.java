/*
 * Stand-in for Omniture's AppMeasurement (not served by any registry): nothing is sent. track()
 * records a snapshot of every public String variable that is set (page name, events, eVars,
 * props, hier1 and the account settings) in a list shared by all instances (getTrackedCalls, in
 * call order). clearVars() clears the page variables and keeps account, dc, ssl and userAgent.
 */
package com.omniture;

import android.app.Application;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppMeasurement {

    private static final List<Map<String, String>> TRACKED_CALLS = new CopyOnWriteArrayList<Map<String, String>>();

    private static final List<String> SETTINGS = Arrays.asList("account", "dc", "userAgent");

    public String account;

    public String dc;

    public boolean ssl;

    public String userAgent;

    public String pageName;

    public String events;

    public String hier1;

    public String eVar1;
    public String eVar2;
    public String eVar3;
    public String eVar4;
    public String eVar5;
    public String eVar6;
    public String eVar7;
    public String eVar8;
    public String eVar9;
    public String eVar10;
    public String eVar11;
    public String eVar12;
    public String eVar13;
    public String eVar14;
    public String eVar15;
    public String eVar16;
    public String eVar17;
    public String eVar18;
    public String eVar19;
    public String eVar21;
    public String eVar22;
    public String eVar23;
    public String eVar24;
    public String eVar25;
    public String eVar26;
    public String eVar27;
    public String eVar28;
    public String eVar29;

    public String prop1;
    public String prop2;
    public String prop3;
    public String prop14;
    public String prop15;
    public String prop16;
    public String prop17;
    public String prop18;
    public String prop19;
    public String prop21;
    public String prop22;
    public String prop23;
    public String prop24;
    public String prop25;
    public String prop26;

    public AppMeasurement(final Application application) {
        userAgent = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + application.getPackageName();
    }

    public void clearVars() {
        for (final Field field : getClass().getFields()) {
            if (field.getType() == String.class && !SETTINGS.contains(field.getName())) {
                try {
                    field.set(this, null);
                } catch (final IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void track() {
        final Map<String, String> snapshot = new LinkedHashMap<String, String>();
        for (final Field field : getClass().getFields()) {
            if (field.getType() == String.class) {
                try {
                    final String value = (String) field.get(this);
                    if (value != null) {
                        snapshot.put(field.getName(), value);
                    }
                } catch (final IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        TRACKED_CALLS.add(Collections.unmodifiableMap(snapshot));
    }

    /**
     * One map of variable name to value per track() call of any instance, oldest first. The list
     * is live; a test may clear it.
     */
    public static List<Map<String, String>> getTrackedCalls() {
        return TRACKED_CALLS;
    }
}
