/*
 * Acts as depth 0 of an element tree and produces a fresh SAX handler for each parse. The handler
 * counts document depth and keeps current, the deepest open element that matched the tree. A start
 * event is matched only as a direct child of current, and an end event acts only when its depth
 * equals current's. Text is gathered while the matched element has an end text listener and is
 * delivered before its end listener runs.
 */
package net.pelsalio.android.fastdroidxml.sax;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The document element of an element tree. It hands out the SAX handler that walks the tree and
 * calls the listeners of the elements it meets; elements that are not in the tree are skipped
 * with their content.
 */
public class RootElement extends Element {

    public RootElement(String uri, String localName) {
        super(null, uri, localName, 0);
    }

    /**
     * Returns a new handler on each call, so parses on different threads share no state.
     */
    public ContentHandler getContentHandler() {
        return new Handler();
    }

    private class Handler extends DefaultHandler {

        /**
         * Depth of the open element in the document; the root element is at 0.
         */
        private int depth = -1;

        /**
         * The innermost open element that is in the tree.
         */
        private Element current;

        /**
         * Collects text while the current element has an end text listener.
         */
        private StringBuilder bodyBuilder;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            // Incremented for every element, matched or not, so this stays the document depth;
            // endElement always decrements it.
            depth++;
            if (depth == 0) {
                // The document element must match exactly, or the parse stops with a SAXException.
                if (!RootElement.this.uri.equals(uri) || !RootElement.this.localName.equals(localName)) {
                    throw new SAXException("Root element " + RootElement.this + " expected, found {"
                                           + uri + "}" + localName);
                }
                start(RootElement.this, attributes);
            } else if (current != null && current.depth == depth - 1) {
                // Reached only when current is the direct parent of the new element. For a tree a
                // with child b and a document <a><x><b/></x></a>, x is not found under a, so
                // current stays a at depth 0. Then b, at depth 2, is not looked up at all because
                // a is not at depth 1.
                final Element child = current.findChild(uri, localName);
                if (child != null) {
                    start(child, attributes);
                }
            }
        }

        private void start(Element element, Attributes attributes) {
            current = element;
            if (element.startElementListener != null) {
                element.startElementListener.start(attributes);
            }
            if (element.endTextElementListener != null) {
                // A fresh builder for each started element; characters appends to it until the end
                // event reads it.
                bodyBuilder = new StringBuilder();
            }
        }

        @Override
        public void characters(char[] buffer, int start, int length) {
            if (bodyBuilder != null) {
                // Text of any nested elements, matched or not, is appended too while the builder
                // exists.
                bodyBuilder.append(buffer, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            final Element element = current;
            // False for the ends of skipped elements, whose depth is deeper than current's, so
            // they only lower depth.
            if (element != null && element.depth == depth) {
                // The text is stored before the end listener hands the object on.
                if (bodyBuilder != null) {
                    final String body = bodyBuilder.toString();
                    bodyBuilder = null;
                    element.endTextElementListener.end(body);
                }
                if (element.endElementListener != null) {
                    element.endElementListener.end();
                }
                // Moves back up so the next sibling is matched against the parent; after the root
                // ends this becomes null.
                current = element.parent;
            }
            depth--;
        }
    }

}
