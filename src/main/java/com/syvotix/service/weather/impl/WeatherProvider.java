/*
 * Reads weather data in two steps. The configured weather data URL loads as an AMPML document, and
 * the first link of its first conditions item points to a Weather document. The first city of that
 * document gives the current observation. getTemperatureString and getWeatherImageHref each run
 * both loads on every call and return "" or null when a step yields nothing. getDailyForecasts
 * skips the first step and loads a Weather document from the given href.
 */
package com.syvotix.service.weather.impl;

import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.android.ampml.model.ItemType;
import com.android.ampml.utils.AmpmlDocumentHelper;
import com.android.xml.loader.XmlDataLoaderProvider;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.service.weather.IWeatherProvider;
import com.syvotix.weather.model.City;
import com.syvotix.weather.model.CurrentObservation;
import com.syvotix.weather.model.Day;
import com.syvotix.weather.model.Forecast;
import com.syvotix.weather.model.Weather;

import java.util.List;

public class WeatherProvider implements IWeatherProvider {
    
    @Override
    public String getTemperatureString() throws Exception {
        // Starts as an empty string, not null, so a missing observation yields "" for display.
        String result = "";
        
        CurrentObservation currentObservation = getCurrentObservation();        

        if (currentObservation != null) {
            // The unit follows the app setting. For example, TempC 21 gives "21℃" and TempF 70
            // gives "70℉", each using the single-character degree sign.
            if (ApplicationConfiguration.getInstance().isFahrenheitDegrees()) {
                result = currentObservation.TempF + "\u2109";
            } else {
                result = currentObservation.TempC + "\u2103"; 
            }
        }
        
        return result;
    }
    
    @Override
    public String getWeatherImageHref() throws Exception {
        String result = null;
        CurrentObservation currentObservation = getCurrentObservation();
        if (currentObservation != null) {
            // The station's weather metadata maps the observation's icon code to a URL. The result
            // stays null when there is no observation.
            result = ApplicationConfiguration.getInstance().getStationMetadata().getWeatherMetadata().getIconUrlForCode(currentObservation.IconCode);
        }
        
        return result;
    }

    protected Item getCurrentConditionsItem() throws Exception {
        Document document = XmlDataLoaderProvider.getLoaderFor(Document.class).loadData(ApplicationConfiguration.getInstance().getWeatherDataUrl());
        List<Item> items = AmpmlDocumentHelper.getItemsOfType(ItemType.conditions, document);
        // Only the first conditions item is used. A null or empty list gives null.
        return (items != null) && !items.isEmpty() ? items.get(0) : null;        
    }
    
    protected CurrentObservation getCurrentObservation() throws Exception {
        CurrentObservation result = null;
        Item currentConditions = getCurrentConditionsItem();
        // The checks run in order (item, link list, emptiness, href), so get(0) is reached only
        // for a non-empty list with a non-null href.
        if ((currentConditions != null) 
                && (currentConditions.getLinks() != null)
                && !currentConditions.getLinks().isEmpty()
                && (currentConditions.getLinks().get(0).href != null)) {
            Weather forecastDocument = XmlDataLoaderProvider.getLoaderFor(Weather.class).loadData(currentConditions.getLinks().get(0).href);
            if ((forecastDocument != null) 
                    && (forecastDocument.forecast != null) 
                    && (forecastDocument.forecast.cities != null)
                    && !forecastDocument.forecast.cities.isEmpty()) {
                result = forecastDocument.forecast.cities.get(0).currentObservation;
            }
        }
        
        return result;
    }
    
    @Override
    public List<Day> getDailyForecasts(String href) throws Exception {
        List<Day> result = null;
        
        // Returns the first city's daily forecast list as loaded. A null document, forecast or
        // city list, or an empty city list, gives null.
        Weather forecastDocument = XmlDataLoaderProvider.getLoaderFor(Weather.class).loadData(href);
        if (forecastDocument !=null) {
            Forecast forecast = forecastDocument.forecast;
            if (forecast != null) {
                List<City> cities = forecast.cities;
                if (cities != null && cities.size() > 0) {
                    City city = cities.get(0);
                    result = city.dailyForecast;
                }
            }
        }
        
        return result;
    }

}
