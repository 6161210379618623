/*
 * Fetches weather data off the UI thread and then applies it to the given views. doInBackground
 * asks the weather provider for an image URL and a temperature text, but only for the views
 * present in the first pair. It stores each value with its view in a map under a fixed key.
 * onPostExecute reads those entries back, sets the text view and reloads the image view.
 */
package com.syvotix.utils;

import android.os.AsyncTask;
import android.util.Pair;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;
import com.syvotix.service.ServicesProvider;
import com.syvotix.service.weather.IWeatherProvider;

import java.util.HashMap;
import java.util.Map;

public class WeatherInformationRenderer extends
		AsyncTask<Pair<WebImageView, TextView>, Object, Map<String, Object>> {
	private static final String WEATHER_IMAGE = "weatherImage";
	private static final String TEMPERATURE_STRING = "temperatureString";

	@Override
	protected Map<String, Object> doInBackground(Pair<WebImageView, TextView>... params)
	{
		IWeatherProvider weatherProvider = ServicesProvider.getService(IWeatherProvider.class);

		Map<String, Object> result = new HashMap<String, Object>();

		// Extract all weather details

		if (params != null)
		{
			try
			{
				// Only the first pair is read; any further pairs are ignored.
				if (params[0].first != null)
				{
					result.put(WEATHER_IMAGE,
							new Pair<WebImageView, String>(params[0].first, weatherProvider
									.getWeatherImageHref()));
				}
				
				if (params[0].second != null)
				{
					result.put(TEMPERATURE_STRING,
							new Pair<TextView, String>(params[0].second, weatherProvider
									.getTemperatureString()));
				}

			} catch (Exception e)
			{
				// Failures are reported with the context of whichever view is present. The map is
				// still returned with whatever entries were stored before the failure.
				ExceptionHelper.handleNotCriticalException(e, "Unable to load wether information",
						params[0].first != null ? params[0].first.getContext() : params[0].second.getContext());
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(Map<String, Object> result)
	{

		super.onPostExecute(result);

		Pair<TextView, String> weatherTemperature = (Pair<TextView, String>) result.get(TEMPERATURE_STRING);
		if (weatherTemperature != null && weatherTemperature.first != null)
		{
			weatherTemperature.first.setText(weatherTemperature.second);
		}

		Pair<WebImageView, String> weatherImage = (Pair<WebImageView, String>) result.get(WEATHER_IMAGE);
		if (weatherImage != null && weatherImage.first != null && weatherImage.second != null)
		{
			WebImageView webImageView = weatherImage.first;
			// The view is reset before the new URL is set and loaded.
			webImageView.reset();
			webImageView.setImageUrl(weatherImage.second);
			webImageView.loadImage();
		}
	}
}
