/*
 * Contract for turning an XML stream into a model object, with one parse using a default encoding
 * and one taking an explicit encoding, plus the unchecked exception raised for invalid mapping
 * configuration.
 */
package net.pelsalio.android.fastdroidxml.parser;

import android.util.Xml;

import java.io.InputStream;

public interface IFastDroidXMLParser<T> {

  public T parse(InputStream inputStream) throws Exception;

  public T parse(InputStream inputStream, Xml.Encoding encoding) throws Exception;

  /**
   * Extends RuntimeException, so configuration errors can escape init, whose signature declares no
   * exceptions.
   */
  public static class ParserConfigurationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ParserConfigurationException(String description) {
      super(description);
    }

    public ParserConfigurationException(String description, Throwable throwable) {
      super(description, throwable);
    }

    public ParserConfigurationException(Throwable throwable) {
      super(throwable);
    }

  }
}
