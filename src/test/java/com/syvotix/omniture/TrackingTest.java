package com.syvotix.omniture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TabHost;

import com.omniture.AppMeasurement;
import com.syvotix.R;
import com.syvotix.layout.HomeActivity;
import com.syvotix.test.AppDriver;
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

        assertEquals(1, calls("event1").size());
        assertEquals("Stories:Top Stories:Main", calls("event5").get(0).get("pageName"));
        Map<String, String> page = calls("event6").get(0);
        assertEquals("Stories:Top Stories:Main", page.get("pageName"));
        assertEquals("Stub TV 9", page.get("eVar15"));
        assertEquals("App:Android", page.get("eVar18"));
        assertEquals("Stories:Top Stories", page.get("eVar22"));
    }

    @Test
    public void tabChangeAndSearchAreTracked() {
        HomeActivity home = (HomeActivity) driver.launch();
        AppMeasurement.getTrackedCalls().clear();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("WEATHER");
        assertEquals("Stories:Weather:Main", calls("event6").get(0).get("pageName"));

        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("SEARCH");
        ((EditText) home.findViewById(R.id.searchKeyword)).setText("Park");
        home.buttonSearchOnClick(home.findViewById(R.id.buttonSearch));
        AppDriver.until(() -> !calls("event8").isEmpty());
        Map<String, String> search = calls("event8").get(0);
        assertEquals("park", search.get("eVar24"));
        assertEquals("3", search.get("eVar26"));
        assertTrue(calls("event6").stream().noneMatch(call -> call.get("pageName").contains("SEARCH")));
    }
}
