/*
 * Replaces android.util.Xml.parse(InputStream, Encoding, ContentHandler) with a JDK SAX parse: a
 * namespace-aware parser is built on every call, the stream is wrapped with the charset the enum
 * names, and every SAX event goes straight to the caller's handler.
 */
package com.syvotix.test;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The host's part: Robolectric lacks Android's native Expat parser, so this shadow does the same
 * namespace-aware SAX parse with the JDK's parser.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    public static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
            throws IOException, SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Without this the handler would get no namespace URIs or local names for elements and
            // attributes.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            InputSource source = new InputSource(in);
            // Maps the enum name to a charset name, e.g. UTF_8 to UTF-8 and ISO_8859_1 to
            // ISO-8859-1; UTF_16 is unchanged. A null encoding throws NullPointerException here,
            // before any parsing.
            source.setEncoding(encoding.name().replace('_', '-'));
            reader.parse(source);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            // The parser setup failure is wrapped so that callers only ever see the IOException or
            // SAXException the method declares.
            throw new SAXException(e);
        }
    }
}
