/*
 * Checks the measurement calls the app makes on start, on the page view after a restart and on a
 * tab change. calls picks the recorded calls whose events value equals the given one exactly. A
 * test therefore clears the record first when only its own calls may count.
 */
package com.syvotix.omniture;

import static org.junit.Assert.assertEquals;

import android.widget.TabHost;

import com.omniture.AppMeasurement;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.layout.HomeActivity;
import com.syvotix.test.AppTestBase;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

public class TrackingTest extends AppTestBase {

    private static List<Map<String, String>> calls(String event) {
        return AppMeasurement.getTrackedCalls().stream().filter(call -> event.equals(call.get("events")))
                .collect(Collectors.toList());
    }

    @Test
    public void startTracksInstallLaunchAndTheTopStoriesPage() {
        AppMeasurement.getTrackedCalls().clear();
        driver.launch();

        // The record was cleared just before this launch, so exactly one event1 call means one per
        // launch.
        assertEquals(1, calls("event1").size());
        assertEquals("Stories:Top Stories:Main", calls("event5").get(0).get("pageName"));
        Map<String, String> page = calls("event6").get(0);
        assertEquals("Stories:Top Stories:Main", page.get("pageName"));
        assertEquals("Stub TV 9", page.get("eVar15"));
        assertEquals("App:Android", page.get("eVar18"));
        assertEquals("Stories:Top Stories", page.get("eVar22"));
    }

    @Test
    public void pageViewReportsTheEngagedDaysOfThisMonth() throws Exception {
        driver.launch();
        // The counter is set after the first launch. restart then ends the process and launches
        // again, and that launch reports one more engaged day: 20 + 1 = 21.
        ApplicationConfiguration.getInstance().setAppEngagedDaysMonthCounter(20);
        AppMeasurement.getTrackedCalls().clear();
        driver.restart();
        assertEquals("21", calls("event6").get(0).get("eVar12"));
    }

    @Test
    public void tabChangeIsTracked() {
        HomeActivity home = (HomeActivity) driver.launch();
        // Clearing after launch keeps Home's own page view out, so the first event6 call is the
        // tab change's.
        AppMeasurement.getTrackedCalls().clear();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("WEATHER");
        assertEquals("Stories:Weather:Main", calls("event6").get(0).get("pageName"));
    }
}
