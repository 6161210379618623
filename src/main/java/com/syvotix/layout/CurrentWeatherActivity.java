/*
 * Shows current conditions and a short hourly forecast for the first city of a Weather model
 * loaded from the URL in the intent. mapToView fills the icon, text fields and up to five hourly
 * cells built by getHourForecastView. The app's Fahrenheit setting picks the Fahrenheit or Celsius
 * field for each unit-dependent value.
 */
package com.syvotix.layout;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.utils.Placeholder;
import com.syvotix.weather.model.City;
import com.syvotix.weather.model.CurrentObservation;
import com.syvotix.weather.model.Hour;
import com.syvotix.weather.model.Weather;

public class CurrentWeatherActivity extends AbstractSliderActivity<Weather> {
	/**
	 * getDataUrl reads the conditions URL from this key.
	 */
	public static final String INTENT_EXTRA_CURRENT_CONDITIONS_URL = CurrentWeatherActivity.class.getName() + ".CURRENT_CONDITIONS_URL";

	@Override	
	protected void initializeFields() {
	}
	
	@Override
	public void mapToView(Weather weather) {
		// Without at least one city nothing is changed on screen.
		if (weather == null || weather.forecast == null || weather.forecast.cities == null || weather.forecast.cities.isEmpty()) {
			return;
		}
		
		// Only the first city is displayed; any further cities are ignored.
		City city = weather.forecast.cities.get(0);
		CurrentObservation currentObservation = city.currentObservation;
		
		WebImageView weatherIconImage = (WebImageView) findViewById(R.id.imageCurrentWeather);
		// The icon code is turned into an image URL by the station's weather metadata and loaded
		// into the view.
		weatherIconImage.setImageUrl(ApplicationConfiguration.getInstance().getStationMetadata().getWeatherMetadata().getIconUrlForCode(currentObservation.IconCode));
		weatherIconImage.loadImage();
		
		mapStringToTextView(R.id.textLocation, city.name);
		
		// Read once and reused for every value that has a Fahrenheit and a Celsius form.
		Boolean isFahrenheitDegrees = ApplicationConfiguration.getInstance().isFahrenheitDegrees();
		// Appends the degree Fahrenheit or degree Celsius sign, so TempF 72 shows as "72℉".
		String degree = isFahrenheitDegrees ? currentObservation.TempF + "\u2109" : currentObservation.TempC + "\u2103";
		mapStringToTextView(R.id.textTemperatureDegree, degree);
		
		// Uses the six-hour maximum and minimum as they come, with a plain degree sign and no unit
		// choice, for example "80°/65°".
		mapStringToTextView(R.id.textHighLowDegree, currentObservation.SixHrMax + "\u00b0/" + currentObservation.SixHrMin + "\u00b0");		
		mapStringToTextView(R.id.textCurrentWeatherInWords, currentObservation.Sky);		

		mapStringToTextView(R.id.textWindChillValue, "" + (isFahrenheitDegrees ? currentObservation.WndChillF : currentObservation.WndChillC) + "\u00b0");
		mapStringToTextView(R.id.textHumidityValue, currentObservation.RelHumidity + "%");
		
		mapStringToTextView(R.id.textHeatIndexValue, "" + (isFahrenheitDegrees ? currentObservation.HeatIdxF : currentObservation.HeatIdxC) + "\u00b0");				
		// Pressure is followed by a double-prime mark.
		mapStringToTextView(R.id.textPressureValue, currentObservation.Pressure + "\u2033");
		
		mapStringToTextView(R.id.textDewPointValue, "" + (isFahrenheitDegrees ? currentObservation.DewPtF : currentObservation.DewPtC) + "\u00b0");
		mapStringToTextView(R.id.textCeilingValue, currentObservation.Ceiling);
		
		// Puts the chosen feels-like value in place of the placeholder in the string resource.
		mapStringToTextView(R.id.textFeelsLike, getString(R.string.feels_like_placeholder_degree).replace(Placeholder.feelsLike.getValue(), isFahrenheitDegrees ? currentObservation.FeelsLikeF : currentObservation.FeelsLikeC));
				
		TableRow hoursTableRow = (TableRow) findViewById(R.id.tableRowWeatherForecastHour);
		// Cleared first so repeated calls do not pile up hour cells.
		hoursTableRow.removeAllViews();
		
		if (city.hourlyForecast != null) {
			// Up to the first five hourly entries are shown. The table is made visible only when
			// hourly data exists.
			int howManyHoursToDisplay = Math.min(5, city.hourlyForecast.size());
			for (int i = 0; i < howManyHoursToDisplay; i++) {
				hoursTableRow.addView(getHourForecastView(city.hourlyForecast.get(i)));
			}
			
			// When hourly data is missing the table's visibility is left unchanged.
			findViewById(R.id.tableWeatherForecastHours).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates one cell holding the hour's icon, time and temperature.
	 */
	protected View getHourForecastView(Hour hour) {
		View hourForecastView = getLayoutInflater().inflate(R.layout.weather_hour_forecast, null);
		
		WebImageView weatherIcon = (WebImageView)hourForecastView.findViewById(R.id.imageForecast);
		weatherIcon.setImageUrl(ApplicationConfiguration.getInstance().getStationMetadata().getWeatherMetadata().getIconUrlForCode(hour.IconCode));
		weatherIcon.loadImage();
		
		TextView hourForecastTextView = (TextView)hourForecastView.findViewById(R.id.textForecastTime);
		
		// Cuts a timestamp of digit groups split by slashes, four digits, then h:mm:ss and AM or
		// PM down to the hour and marker, so a 5:00:00 PM value becomes "5 PM"; text not matching
		// this form stays unchanged.
		String forecastTime = hour.ValidDateLocal.replaceAll("\\d\\d?/\\d\\d?/\\d{4}\\s(\\d\\d?):\\d\\d?:\\d\\d?\\s([A|P]M)", "$1 $2");
		hourForecastTextView.setText(forecastTime);

		TextView temperatureTextView = (TextView)hourForecastView.findViewById(R.id.textForecastTemperatureHigh);
		// The setting is read again here, giving the same choice as in mapToView.
		temperatureTextView.setText("" + (ApplicationConfiguration.getInstance().isFahrenheitDegrees() ? hour.TempF : hour.TempC) + "\u00b0");

		return hourForecastView;
	}

	/**
	 * Sets text on a view found by id in this activity's layout.
	 */
	private void mapStringToTextView(int textViewResourceId, CharSequence content) {
		TextView textView = (TextView) findViewById(textViewResourceId);
		textView.setText(content);
	}

	@Override
	protected void processStatusTextLine(String viewIdentifier, TextView sectionName, TextView updatedTextView) {
		super.processStatusTextLine(viewIdentifier, sectionName, updatedTextView);
		// The section name always shows the weather label, replacing whatever the superclass set.
		sectionName.setText(R.string.weather);
	}	
	
	@Override
	protected int getLayoutId() {
		return R.layout.weather_currently;
	}

	@Override
	protected String getDataUrl() {
		return getIntent().getStringExtra(INTENT_EXTRA_CURRENT_CONDITIONS_URL);
	}
	
	@Override
	protected Class<Weather> getModelClass() {
		return Weather.class;
	}
}
