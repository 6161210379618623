/*
 * Turns an element's or attribute's text into the value set on a model member.
 */
package net.pelsalio.android.fastdroidxml.convertor;

public interface XmlValueConvertor {
  Object convert(String xmlValue);
}
