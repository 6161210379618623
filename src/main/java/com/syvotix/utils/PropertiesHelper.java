package com.syvotix.utils;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesHelper
{
	/**
	 * Receive one property value by property name
	 * 
	 * @param configurationClass
	 * @param propertyName
	 * @return
	 */
	public static String getPropertyValue(Class<?> configurationClass, String propertyName)
	{
		// The file is reloaded on every call. Returns null when the key is absent.
		return getProperties(configurationClass).getProperty(propertyName);
	}

	/**
	 * Load configuration file(.properties) and return the properties
	 * 
	 * @param configurationClass
	 * @return
	 */
	public static Properties getProperties(Class<?> configurationClass)
	{
		Properties properties = new Properties();
		String filePath = PropertiesHelper.getPropertiesPath(configurationClass);
		InputStream inputStream = PropertiesHelper.class.getResourceAsStream(filePath);
		// A missing file throws, instead of returning an empty Properties.
		if (inputStream == null)
		{
			// Properties file is not found.
			throw new UnableToLoadPropertiesException(filePath);
		}

		try
		{
			properties.load(inputStream);
			inputStream.close();
		} catch (Exception e)
		{
			throw new UnableToLoadPropertiesException(filePath, e);
		}

		return properties;
	}

	/**
	 * Return configuration file name.
	 * 
	 * @param configurationClass
	 * @return
	 */
	public static String getPropertiesPath(Class<?> configurationClass)
	{
		// The Configuration suffix is added only when missing. Both com.a.Weather and
		// com.a.WeatherConfiguration map to "/com/a/WeatherConfiguration.properties".
		return File.separator
				+ configurationClass.getPackage().getName().replace(".", File.separator)
				+ File.separator
				+ configurationClass.getSimpleName()
				+ (configurationClass.getSimpleName().endsWith("Configuration") ? "" : "Configuration") + ".properties";
	}
}
