package com.syvotix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class CalendarHelper {
    
    /**
     * Returns string describing difference between two dates
     * @param from - beginning of period
     * @param to - end of period
     * @param yearSingular - translation of year in singular form 
     * @param yearPlural - translation of year in plural form
     * @param monthSingular - translation of month in singular form
     * @param monthPlural - translation of month in plural form
     * @param daySingular - translation of day in singular form
     * @param dayPlural - translation of day in plural form
     * @param minuteSingular - translation of minute in singular form
     * @param minutePlural - translation of minute in plural form
     * @param secondSingular - translation of second in singular form
     * @param secondPlural - translation of second in plural form
     * @param separator - translation of separator
     * @param finalSeparator - translation of final separator
     * @return string describing difference between two dates
     */
    public static String getTimeOffsetString(Date from, 
                                             Date to,
                                             String yearSingular, 
                                             String yearPlural,
                                             String monthSingular, 
                                             String monthPlural,
                                             String daySingular, 
                                             String dayPlural,
                                             String minuteSingular, 
                                             String minutePlural,
                                             String secondSingular,
                                             String secondPlural,
                                             String separator, 
                                             String finalSeparator) {
        
    
        // If to precedes from, the fields come out negative.
        Period period = new Period(new DateTime(from), new DateTime(to));

        // Each suffix uses the singular form only for a value of 1. Between the last two printed
        // fields, finalSeparator replaces separator, e.g. "1 year, 2 months and 3 days".
        PeriodFormatter formatter =
            new PeriodFormatterBuilder()
                .appendYears()
                .appendSuffix(" " + yearSingular, " " + yearPlural)
                .appendSeparator(" " + separator + " ", " " + finalSeparator + " ")
                .appendMonths()
                .appendSuffix(" " + monthSingular, " " + monthPlural)
                .appendSeparator(" " + separator + " ", " " + finalSeparator + " ")
                .appendDays()
                .appendSuffix(" " + daySingular, " " + dayPlural)
                .appendSeparator(" " + separator + " ", " " + finalSeparator + " ")
                .appendMinutes()
                .appendSuffix(" " + minuteSingular, " " + minutePlural)
                .appendSeparator(" " + separator + " ", " " + finalSeparator + " ")
                .appendSeconds()
                .appendSuffix(" " + secondSingular, " " + secondPlural)                
                .toFormatter();
    
        // Normalizing folds overflow into larger units, e.g. 90 seconds print as 1 minute 30
        // seconds. With yearMonthDayTime, weeks are expressed as days, so 2 weeks 1 day print as
        // 15 days. Hours are removed from the type, so they count as minutes: 3 hours print as
        // 180 minutes. Millis are never printed.
        String result = formatter.print(period.normalizedStandard(PeriodType.yearMonthDayTime().withHoursRemoved()));
        
        // Fallback when the formatter prints nothing, using the plural form, e.g. "0 seconds".
        if ((result == null) || "".equals(result)) {
            result = "0 " + secondPlural;
        }
        
        return result;
    }
    
    /**
     * Tries the patterns in order with the US locale, and the first that parses wins.
     * SimpleDateFormat.parse accepts a matching prefix of value, so an earlier, looser pattern can
     * win over a later, exact one. If every pattern fails, the last ParseException is rethrown.
     * With no patterns, null is returned.
     */
    public static Date parseDate(String value, String... patterns) throws ParseException {
        Date result = null;
        ParseException exception = null;
        
        for (String pattern : patterns) {
            try {
                result = new SimpleDateFormat(pattern, Locale.US).parse(value);
                break;
            } catch (ParseException e) {
                exception = e;                
            }
        }
        
        if ((result == null) && (exception != null)) {
            throw exception;
            
        }
        
        return result;
    }
    
    /**
     * The US locale keeps month and day names in English on any device; date must not be null.
     */
    public static String serializeDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date.getTime());
    }

}
