/*
 * Returns the text unchanged; used for String members and List<String> members.
 */
package net.pelsalio.android.fastdroidxml.convertor;

public class NoConversionConvertor extends AbstractConvertor implements XmlValueConvertor {

  @Override
  public Object internalConvert(String xmlValue) {
    return xmlValue;
  }

}
