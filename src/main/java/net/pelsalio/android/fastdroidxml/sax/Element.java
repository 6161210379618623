/*
 * Builds a tree of expected elements keyed by namespace and local name, each node holding optional
 * start, end and end-text listeners. getChild creates nodes on demand and records each one's
 * parent and depth. The handler in RootElement matches SAX events against the tree through these
 * fields, and findChild looks children up without creating them.
 */
package net.pelsalio.android.fastdroidxml.sax;

import java.util.HashMap;
import java.util.Map;

/**
 * One node of the element tree a parser is built from: an element name, its listeners and the
 * child elements under it. The tree holds no parse state, so one tree serves every parse.
 */
public class Element {

    final String uri;

    final String localName;

    /**
     * The root is 0 and each child is one more; the handler compares this with the document depth
     * to tell whether an event belongs to this node.
     */
    final int depth;

    /**
     * Null only for the root; the handler moves back to this node when the element ends.
     */
    final Element parent;

    /**
     * Keyed by the string from key(), so one namespace and local name pair maps to at most one
     * child.
     */
    private final Map<String, Element> children = new HashMap<String, Element>();

    StartElementListener startElementListener;

    EndElementListener endElementListener;

    EndTextElementListener endTextElementListener;

    Element(Element parent, String uri, String localName, int depth) {
        this.parent = parent;
        this.uri = uri;
        this.localName = localName;
        this.depth = depth;
    }

    /**
     * Returns the child with this namespace and local name ("" for none), creating it on the
     * first call; later calls return the same child.
     */
    public Element getChild(String uri, String localName) {
        // For namespace "" and local name "title" the key is "{}title".
        final String key = key(uri, localName);
        Element child = children.get(key);
        if (child == null) {
            child = new Element(this, uri, localName, depth + 1);
            children.put(key, child);
        }
        return child;
    }

    /**
     * The child matching a started element, or null when none was registered.
     */
    Element findChild(String uri, String localName) {
        return children.get(key(uri, localName));
    }

    /**
     * Sets both the start and the end listener.
     */
    public void setElementListener(ElementListener elementListener) {
        // One object fills both slots, which is how an ElementListener gets both the start and the
        // end callback.
        this.startElementListener = elementListener;
        this.endElementListener = elementListener;
    }

    /**
     * The listener receives the element's text when it ends.
     */
    public void setEndTextElementListener(EndTextElementListener endTextElementListener) {
        this.endTextElementListener = endTextElementListener;
    }

    private static String key(String uri, String localName) {
        return "{" + uri + "}" + localName;
    }

    @Override
    public String toString() {
        return key(uri, localName);
    }

}
