/*
 * Supplies the current temperature text, the current weather icon URL and a daily forecast list
 * loaded from a URI.
 */
package com.syvotix.service.weather;

import com.syvotix.weather.model.Day;

import java.util.List;

public interface IWeatherProvider {
    
    public String getTemperatureString() throws Exception;
    public String getWeatherImageHref() throws Exception;
    public List<Day> getDailyForecasts(String uri) throws Exception;
    
}
