/*
 * Renders a list of Day forecasts as grid cells built from the weather_daily_row layout. getView
 * gets the Day for a position through getItem, which reads the list returned by getItems. It then
 * fills in the sky text, an icon loaded by URL, a month-and-day date, a UV description and a
 * high/low temperature pair. The temperature unit and the icon URL are both read from the
 * ApplicationConfiguration singleton at bind time, so a configuration change appears the next time
 * each cell is bound.
 */
package com.syvotix.layout.grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.weather.model.Day;

import java.text.DateFormatSymbols;
import java.util.List;

public class DailyForecastGridAdapter implements IGenericObjectsListHolderAdapter<Day> {
	private final Context context;
	private final List<Day> forecasts;

	public DailyForecastGridAdapter(Context context, List<Day> forecasts){
		this.context = context;
		this.forecasts = forecasts;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return getItems() != null ? getItems().size() : 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		// position must be below getCount(); a null list yields null, and getView then returns
		// null as well.
		return getItems() != null ? getItems().get(position) : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, and hasStableIds reports them as stable.
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowLayout = null;
		Day day = (Day) getItem(position);
		if(day != null) {
			// Recycled cells carry no view holder, so every bind looks each child up again with
			// findViewById.
			if(convertView == null) {
				rowLayout = LayoutInflater.from(context).inflate(R.layout.weather_daily_row, parent, false);
			}else{
				rowLayout = convertView;
			}
			if(rowLayout != null) {
				TextView weatherDailyRowCloudStatus = (TextView) rowLayout.findViewById(R.id.weatherDailyRowCloudStatus);
				if(weatherDailyRowCloudStatus != null) {
					weatherDailyRowCloudStatus.setText(day.SkyText.toUpperCase());
				}
				WebImageView weatherImage = (WebImageView) rowLayout.findViewById(R.id.weatherDailyRowIcon);
				// reset clears the image a recycled cell showed before, then the new URL is set
				// and loading starts.
				weatherImage.reset();
				weatherImage.setImageUrl(ApplicationConfiguration.getInstance()
																 .getStationMetadata()
																 .getWeatherMetadata()
																 .getIconUrlForCode(day.IconCode));
				weatherImage.loadImage();
				TextView weatherDailyRowDate = (TextView) rowLayout.findViewById(R.id.weatherDailyRowDate);
				if(weatherDailyRowDate != null) {
					// getMonth is zero-based and indexes the default locale's month names
					// directly: getMonth() 2 with getDate() 14 gives months[2] plus " 14", for
					// example "March 14" in English.
					final int month = day.ValidDateLocal.getMonth();
					final String[] months = new DateFormatSymbols().getMonths();
					weatherDailyRowDate.setText(months[month] + " " + day.ValidDateLocal.getDate());
				}
				TextView weatherDailyRowPressure = (TextView) rowLayout.findViewById(R.id.weatherDailyRowPressure);
				if(weatherDailyRowPressure != null) {
					weatherDailyRowPressure.setText(day.UvDescr.toUpperCase());
				}
				TextView weatherDailyRowTemperature = (TextView) rowLayout.findViewById(R.id.weatherDailyRowTemperature);
				if(weatherDailyRowTemperature != null) {
					// The unit is chosen from the configuration on each bind: in Fahrenheit mode,
					// HiTempF 75 and LoTempF 60 show "75℉/60℉"; otherwise the Celsius fields are
					// shown with the ℃ sign.
					weatherDailyRowTemperature.setText(ApplicationConfiguration.getInstance().isFahrenheitDegrees() ? day.HiTempF + "\u2109" + "/" + day.LoTempF + "\u2109" : day.HiTempC + "\u2103" + "/" + day.LoTempC + "\u2103");
				}
				TextView weatherDailyRowWeekday = (TextView) rowLayout.findViewById(R.id.weatherDailyRowWeekday);
				if(weatherDailyRowWeekday != null) {
					weatherDailyRowWeekday.setText(day.DayOfWk.toUpperCase());
				}
			}
		}
		// Null when the position has no Day.
		return rowLayout;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Day> getItems() {
		return forecasts;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getId() {
		// Returns "DailyForecastGridAdapter", the same value for every instance.
		return getClass().getSimpleName();
	}
}
