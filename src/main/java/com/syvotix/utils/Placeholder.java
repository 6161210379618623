/*
 * Placeholder tokens; getValue wraps each constant name in braces, e.g. {period}.
 */
package com.syvotix.utils;

public enum Placeholder
{
	period, feelsLike, currentYear, personName;

	public String getValue()
	{
		return "{" + this.name() + "}";
	}
}
