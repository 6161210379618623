/*
 * Joins the start and end callbacks for an element read without text.
 */
package net.pelsalio.android.fastdroidxml.sax;

public interface ElementListener extends StartElementListener, EndElementListener {

}
