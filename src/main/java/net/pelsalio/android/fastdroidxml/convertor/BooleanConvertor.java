/*
 * Only "true", in any letter case, gives true; any other text, such as "1" or "yes", gives false.
 */
package net.pelsalio.android.fastdroidxml.convertor;

public class BooleanConvertor extends AbstractConvertor implements XmlValueConvertor {

  @Override
  public Object internalConvert(String xmlValue) {
    return Boolean.TRUE.toString().equalsIgnoreCase(xmlValue);
  }

}
