package com.syvotix.layout.grid;

import java.util.Date;

/**
 * A content entry shown by the grid adapters, with title, text, image URLs and a video flag.
 */
public interface ITitledDetail {
	String getIdentifier();
	String getTitle();
	String getDescription();
	String getTextWithHtml();
	String getUrl();
	String getThumbnailImageUrl();
	String getMiddleImageUrl();
	Date getLastUpdated();
	boolean isVideo();
}
