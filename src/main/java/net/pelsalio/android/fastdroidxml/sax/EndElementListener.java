/*
 * Called when an element closes, without the element's text content.
 */
package net.pelsalio.android.fastdroidxml.sax;

public interface EndElementListener {

    void end();

}
