/*
 * Joins the start callback with an end callback that receives the text.
 */
package net.pelsalio.android.fastdroidxml.sax;

public interface TextElementListener extends StartElementListener, EndTextElementListener {

}
