/*
 * Parses text with Integer.valueOf, so non-numeric, padded or out-of-range text throws
 * NumberFormatException.
 */
package net.pelsalio.android.fastdroidxml.convertor;

public class IntegerConvertor extends AbstractConvertor implements XmlValueConvertor {

  @Override
  public Object internalConvert(String xmlValue) {
    return Integer.valueOf(xmlValue);
  }

}
