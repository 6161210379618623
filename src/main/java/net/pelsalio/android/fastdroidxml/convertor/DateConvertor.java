/*
 * Parses date text through CalendarHelper, using the patterns given at construction, which
 * CalendarHelper.initPatterns also receives then; the no-argument form passes null patterns.
 */
package net.pelsalio.android.fastdroidxml.convertor;

import java.text.ParseException;

import net.pelsalio.android.fastdroidxml.utils.CalendarHelper;

public class DateConvertor extends AbstractConvertor {

  private final String[] patterns;

  public DateConvertor(String[] patterns) {
    super();
    this.patterns = patterns;
    CalendarHelper.initPatterns(patterns);
  }

  public DateConvertor() {
    this(null);
  }

  @Override
  protected Object internalConvert(String xmlValue) {
    try {
      return CalendarHelper.parseDate(xmlValue, patterns);
    } catch (ParseException e) {
      // ParseException is rethrown unchecked because convert declares no checked exceptions.
      throw new RuntimeException("Unable to parse date", e);
    }
  }

}
