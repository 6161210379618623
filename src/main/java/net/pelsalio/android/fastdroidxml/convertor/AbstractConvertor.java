/*
 * Null text converts to null without reaching internalConvert, so subclasses only ever handle
 * non-null strings.
 */
package net.pelsalio.android.fastdroidxml.convertor;

public abstract class AbstractConvertor implements XmlValueConvertor {

  public final Object convert(String xmlValue) {
    Object result = null;
    if (xmlValue != null) {
      result = internalConvert(xmlValue);
    }
    return result;
  }

  protected abstract Object internalConvert(String xmlValue);
}
