/*
 * Tests the weather tab's radar screens against the server and a replacement geocoder: the radar
 * image screen with its thumbnails, the interactive map with place search, and the drawing of
 * point markers. The Places shadow answers geocoding for the whole class, so only "Chicago" can be
 * found. The first test removes one image file while the weather tab loads, so the radar screen
 * must fetch it again. The map test relies on ApplicationConfiguration keeping the last search so
 * the map reopens there.
 */
package com.syvotix.layout;

import static com.syvotix.layout.WeatherTest.weatherGrid;
import static com.syvotix.test.AppDriver.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.ads.GoogleAdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.test.AppDriver;
import com.syvotix.test.AppTestBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import mywx.data.utils.MapMarkers;
import mywx.data.utils.PointImageMarker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A fixed screen size gives every test here the same layout for its grids and views.
 */
@Config(qualifiers = "w360dp-h640dp", shadows = RadarTest.Places.class)
public class RadarTest extends AppTestBase {

    /**
     * Robolectric's ShadowGeocoder answers only the listener form of getFromLocationName, from
     * addresses set on each Geocoder instance (the app makes its own); the app's synchronous call
     * would wait 15 s for the platform and fail. This geocoder knows one city.
     */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Answers at once and ignores maxResults; any name other than "Chicago", including an
         * empty one, yields an empty list, which the tests expect to end in the unable-to-geocode
         * dialog.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            Address chicago = new Address(Locale.US);
            chicago.setLatitude(41.88);
            chicago.setLongitude(-87.63);
            return "Chicago".equals(name) ? Collections.singletonList(chicago) : Collections.<Address>emptyList();
        }
    }

    @Test
    public void radarShowsTheChosenOneWithTheOthersAsThumbnails() throws Exception {
        HomeActivity home = (HomeActivity) driver.launch();
        // The weather tab's carousel first gets an error page for radar-1; the radar screen fetches it again.
        Path thumb = Paths.get("stubs/stubserver/data/img/radar-1.png");
        byte[] png = Files.readAllBytes(thumb);
        // Removing the file makes the carousel's request for it fail; finally puts the bytes back
        // even if loading the weather grid throws, so the radar screen and later tests find the
        // image.
        Files.delete(thumb);
        GridView grid;
        try {
            grid = weatherGrid(driver);
        } finally {
            Files.write(thumb, png);
        }
        // Counting requests before opening the radar shows that the screen fetches radar-1 once
        // more rather than reusing the failed result.
        int fetched = AppDriver.server().getRequestCount("/img/radar-1.png");
        Activity radar = driver.open(grid, "Satellite");
        assertEquals(fetched + 1, AppDriver.server().getRequestCount("/img/radar-1.png"));
        WebView image = (WebView) radar.findViewById(R.id.weatherRadarMainWebImage);
        GridView thumbnails = (GridView) radar.findViewById(R.id.itemsGrid);
        assertTrue(shadowOf(image).getLastLoadDataWithBaseURL().data.contains("/img/radar-2.png"));
        // The chosen "Satellite" radar, radar-2, fills the main view, which leaves the other one,
        // radar-1, as the only thumbnail.
        assertEquals(1, thumbnails.getCount());
        ImageView thumbnail = (ImageView) thumbnails.getChildAt(0).findViewById(R.id.radarImageView);
        assertTrue(((String) thumbnail.getTag()).endsWith("/img/radar-1.png"));
        assertNotNull(thumbnail.getDrawable());
        assertTrue(((GoogleAdView) radar.findViewById(R.id.webViewRadarBottomAd)).getDoubleClickSpec().getKeyValues().startsWith("stubtv9/radar;"));

        // Clicking the thumbnail swaps the two: radar-1 moves to the main view and radar-2 becomes
        // the thumbnail.
        thumbnails.performItemClick(thumbnails.getChildAt(0), 0, 0);
        AppDriver.settle();
        assertTrue(shadowOf(image).getLastLoadDataWithBaseURL().data.contains("/img/radar-1.png"));
        assertEquals(1, thumbnails.getCount());
        assertTrue(((String) thumbnails.getChildAt(0).findViewById(R.id.radarImageView).getTag()).endsWith("/img/radar-2.png"));

        driver.back();
        // After going back, Home's waiting overlay must be hidden rather than left over from
        // opening the radar.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.oneMomentPleaseOverlay).getVisibility());
    }

    @Test
    public void mapOpensAtStationPinsAFoundPlaceAndReturnsWhereLeft() {
        driver.launch();
        Activity map = driver.open(weatherGrid(driver), "Interactive radar map");
        MapView view = (MapView) map.findViewById(R.id.mapview);
        // GeoPoint takes microdegrees, so this centre is 39.80, -89.64, with the map at zoom level
        // 8.
        assertEquals(new GeoPoint(39800000, -89640000), view.getMapCenter());
        assertEquals(8, view.getZoomLevel());
        assertTrue(((GoogleAdView) map.findViewById(R.id.webViewInteractiveRadarBottomAd)).getDoubleClickSpec().getKeyValues().startsWith("stubtv9/radar;"));
        // An empty name and an unknown one both end in the unable-to-geocode dialog and add no
        // overlay.
        for (String place : new String[] {"", "Atlantis"}) {
            find(map, place);
            assertEquals(map.getString(R.string.unable_to_geocode), shadowOf(dialog()).getMessage().toString());
            dialog().dismiss();
            assertEquals(0, view.getOverlays().size());
        }

        find(map, "Chicago");
        // Chicago's 41.88, -87.63 becomes 41880000, -87630000 microdegrees; one marker is added,
        // and "Chicago" is kept as the last search.
        assertEquals(new GeoPoint(41880000, -87630000), view.getMapCenter());
        assertEquals(1, ((MapMarkers) view.getOverlays().get(0)).size());
        assertEquals("Chicago", ApplicationConfiguration.getInstance().getWeatherRadarLastKnownSearchKeywords()[0]);

        driver.back();
        view = (MapView) driver.open(weatherGrid(driver), "Interactive radar map").findViewById(R.id.mapview);
        // Reopening the map from the weather grid must centre on the last search; dividing by 1E6
        // gives degrees again, compared within 1E-5.
        assertEquals(41.88, view.getMapCenter().getLatitudeE6() / 1E6, 1E-5);
        assertEquals(-87.63, view.getMapCenter().getLongitudeE6() / 1E6, 1E-5);
    }

    /** A point overlay draws its marker, at the marker's size, centred on each point. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pointMarkersAreDrawnCentredOnTheirPoints() {
        ShapeDrawable marker = new ShapeDrawable();
        marker.setIntrinsicWidth(20);
        marker.setIntrinsicHeight(20);
        marker.getPaint().setColor(Color.RED);
        MapView view = new MapView(RuntimeEnvironment.getApplication(), null);
        // On a 40 by 40 bitmap with the origin moved to its middle, a 20-pixel marker centred
        // there covers pixels 10 to 29 on each axis, so both corners checked are red; the asserts
        // expect the map centre to project to the canvas origin.
        Bitmap screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.translate(20, 20);
        new PointImageMarker(marker, new ArrayList<GeoPoint>(Collections.singletonList(view.getMapCenter()))).draw(canvas, view, false);
        assertEquals(Color.RED, screen.getPixel(10, 10));
        assertEquals(Color.RED, screen.getPixel(29, 29));
    }

    /**
     * Opens the place dialog, enters the name and confirms; follow then lets the search result
     * reach the map.
     */
    private void find(Activity map, String place) {
        map.findViewById(R.id.place_bt).performClick();
        ((EditText) dialog().findViewById(R.id.searchText)).setText(place);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.follow();
    }
}
