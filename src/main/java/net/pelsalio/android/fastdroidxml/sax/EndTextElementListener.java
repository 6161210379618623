/*
 * Called when an element closes, with the element's text content.
 */
package net.pelsalio.android.fastdroidxml.sax;

public interface EndTextElementListener {

    void end(String value);

}
