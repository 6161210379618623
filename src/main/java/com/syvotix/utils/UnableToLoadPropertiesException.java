/*
 * Unchecked error for a properties file that cannot be found or read; both constructors build the
 * same message from the file name, and one also keeps the cause.
 */
package com.syvotix.utils;

public class UnableToLoadPropertiesException extends RuntimeException
{
	private static final long serialVersionUID = -4309542740513959857L;

	public UnableToLoadPropertiesException(String propertiesFileName)
	{
		super(buildExceptionMessage(propertiesFileName));
	}

	public UnableToLoadPropertiesException(String propertiesFileName, Exception exception)
	{
		super(buildExceptionMessage(propertiesFileName), exception);
	}

	private static String buildExceptionMessage(String propertiesFileName)
	{
		return "Unable to load properties file '" + propertiesFileName + "'";
	}
}
