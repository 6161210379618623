/*
 * Lets the Simple XML framework convert Date values to and from text: match claims only Date, read
 * passes every listed pattern to CalendarHelper.parseDate, and write always uses the first
 * pattern.
 */
package com.android.xml.loader.impl.simpleframework;

import com.syvotix.utils.CalendarHelper;

import java.util.Date;

import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

public class CalendarMatcher implements Matcher, Transform<Date> {
	private static final String[] DATE_FORMAT_PATTERNS = {
			"yyyy'-'MM'-'dd'T'HH':'mm':'ssz", "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'Sz", "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'S'Z'",
			"EEE, dd MMM yyyy HH:mm:ss Z", "MM/dd/yyyy hh:mm:ss a" };

	public Date read(String value) throws Exception {
		return CalendarHelper.parseDate(value, DATE_FORMAT_PATTERNS);
	}

	public String write(Date value) throws Exception {
		return CalendarHelper.serializeDate(value, DATE_FORMAT_PATTERNS[0]);
	}

	@SuppressWarnings("rawtypes")
	public Transform match(Class schemaClass) throws Exception {
		// Returning null for other classes leaves them to the persister's own transforms.
		if (schemaClass != Date.class) {
			return null;
		}
		return this;
	}
}
