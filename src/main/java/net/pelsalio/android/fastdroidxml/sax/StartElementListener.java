/*
 * Called when an element opens, with its SAX attributes.
 */
package net.pelsalio.android.fastdroidxml.sax;

import org.xml.sax.Attributes;

public interface StartElementListener {

    void start(Attributes attributes);

}
