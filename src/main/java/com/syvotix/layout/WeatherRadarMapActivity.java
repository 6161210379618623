/*
 * Sets up a MapView centred on the saved position, or on the station's coordinates when none is
 * saved. onPause writes the centre and zoom back so the next visit reopens there. The place button
 * opens a dialog whose text is geocoded on a background task, and onPostExecute either pins and
 * centres on the found address or shows an error. placeMarkers holds the single overlay of the
 * pinned place so a new search can swap it out.
 */
package com.syvotix.layout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.google.ads.GoogleAdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.utils.ExceptionHelper;

import java.util.Collections;
import java.util.List;

import mywx.data.utils.MapMarkers;
import mywx.utils.UserLocation;

/**
 * The interactive radar map. It opens at the last known centre and zoom, or at the station, and
 * keeps them when left. The place button finds a city or zip code, pins it and centres on it.
 */
public class WeatherRadarMapActivity extends AbstractActivity {

    private MapView mapView;
    /**
     * Null until the first place is found; removing it from the overlays before that removes
     * nothing.
     */
    private MapMarkers placeMarkers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);

        ApplicationConfiguration configuration = ApplicationConfiguration.getInstance();
        mapView = (MapView) findViewById(R.id.mapview);
        double latitude = configuration.getLastKnownLatitude();
        double longitude = configuration.getLastKnownLongitude();
        // 0.0 means no centre was saved yet.
        if (latitude == 0 && longitude == 0) {
            // The station coordinates are kept as strings; a value that isn't a number makes
            // parseDouble throw here.
            latitude = Double.parseDouble(configuration.getStationLatitude());
            longitude = Double.parseDouble(configuration.getStationLongitude());
        }
        mapView.getController().setZoom(configuration.getLastKnownZoomLevel());
        // GeoPoint takes microdegrees, so a latitude of 40.5 becomes 40500000; the cast truncates
        // toward zero.
        mapView.getController().setCenter(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));

        findViewById(R.id.place_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askForPlace();
            }
        });

        fillAd(configuration.getRadarAdUrl(), (GoogleAdView) findViewById(R.id.webViewInteractiveRadarBottomAd));
    }

    @Override
    protected void onPause() {
        super.onPause();
        GeoPoint center = mapView.getMapCenter();
        // Converted back from microdegrees, so 40500000 is saved as 40.5. A centre saved at
        // exactly 0,0 reads back as no saved position and reopens at the station.
        ApplicationConfiguration.getInstance().setLastKnownLatitude(center.getLatitudeE6() / 1E6);
        ApplicationConfiguration.getInstance().setLastKnownLongitude(center.getLongitudeE6() / 1E6);
        ApplicationConfiguration.getInstance().setLastKnownZoomLevel(mapView.getZoomLevel());
    }

    private void askForPlace() {
        final View chooseLocation = LayoutInflater.from(this).inflate(R.layout.chooselocation, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.please_enter_city_or_zip_code)
                .setView(chooseLocation)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed so input made only of spaces becomes the empty keyword that
                        // PlaceFinder skips.
                        new PlaceFinder().execute(((EditText) chooseLocation.findViewById(R.id.searchText)).getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Keeps the found place among the last searched keywords, pins it and centres on it.
     */
    private void showPlace(String keyword, Address address) {
        // Only a keyword that geocoded to an address is remembered.
        ApplicationConfiguration.getInstance().addWeatherRadarLastKnownSearchKeyword(keyword);

        UserLocation place = new UserLocation();
        place.label = keyword;
        place.lat = String.valueOf(address.getLatitude());
        place.lon = String.valueOf(address.getLongitude());

        // Only the last found place is pinned.
        mapView.getOverlays().remove(placeMarkers);
        // The same place is passed both as the only entry of the marker list and as the selected
        // place.
        placeMarkers = new MapMarkers(getResources().getDrawable(R.drawable.locationmarker), Collections.singletonList(place), place, true);
        mapView.getOverlays().add(placeMarkers);
        // Uses the same microdegree conversion as onCreate. animateTo pans to the place rather
        // than jumping as setCenter does.
        mapView.getController().animateTo(new GeoPoint((int) (address.getLatitude() * 1E6), (int) (address.getLongitude() * 1E6)));
        // Redraws the map so the replaced overlay appears at once.
        mapView.invalidate();
    }

    /**
     * Finds the keyword's place with the Geocoder. An empty keyword, an unknown place or a
     * geocoder failure shows unable_to_geocode.
     */
    private final class PlaceFinder extends AsyncTask<String, Object, Address> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * thread's writes visible to onPostExecute.
         */
        private String keyword;
        /**
         * Kept so onPostExecute can tell a geocoder failure from a place that simply wasn't found.
         */
        private Exception exception;

        @Override
        protected Address doInBackground(String... params) {
            keyword = params[0];
            Address result = null;
            if (!"".equals(keyword)) {
                try {
                    // Asks for at most one match. The Geocoder call can block on the network,
                    // which is why it runs here rather than on the UI thread.
                    List<Address> addresses = new Geocoder(WeatherRadarMapActivity.this).getFromLocationName(keyword, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        result = addresses.get(0);
                    }
                } catch (Exception e) {
                    exception = e;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Address address) {
            if (address != null) {
                showPlace(keyword, address);
            } else if (exception != null) {
                // A failure is reported together with its exception, while a place that wasn't
                // found, or an empty keyword, only shows the message.
                ExceptionHelper.handleNotCriticalException(exception, R.string.unable_to_geocode, true, WeatherRadarMapActivity.this);
            } else {
                ExceptionHelper.showErrorMessage(WeatherRadarMapActivity.this, R.string.unable_to_geocode);
            }
        }
    }
}
