/*
 * Describes one AmpML content item that can be filled from XML by either the fastdroidxml or the
 * Simple XML annotations, and stored in the ITEMS table through ORMLite. Only fields marked
 * @DatabaseField are persisted. Several values are derived on read rather than stored. The enum
 * type is parsed lazily from the raw xsi:type text. The thumbnail, video and web URLs are picked
 * from the images, videos and links by rel and media type, with ordered fallbacks. The setters
 * keep lists by reference.
 */
package com.android.ampml.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.syvotix.api.station.metadata.model.StationIcon;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.layout.grid.ITitledDetail;
import com.syvotix.utils.IterableHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.DatePattern;
import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlElementWrapper;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@DatabaseTable(tableName = Item.TABLE_NAME)
@XmlRootElement
@Root(strict = false)
public class Item implements Serializable, ITitledDetail {

	private static final long serialVersionUID = 1;

	/**
	 * This is the primary key of the ITEMS row (id = true) and is also read from the id attribute,
	 * so each stored item needs a distinct identifier.
	 */
	@DatabaseField(columnName = IDENTIFIER_FIELD_NAME, id = true)
	@XmlAttribute(name = "id")
	@Attribute(name = "id", required = false)
	private String identifier;

	/**
	 * Raw xsi:type text, possibly prefixed, for example "amp:story". It is the value that gets
	 * persisted and the source getType parses, and Simple XML requires it on every item element.
	 */
	@DatabaseField(columnName = AMP_TYPE_FIELD_NAME)
	@XmlAttribute(name = "type", namespace = "http://www.w3.org/2001/XMLSchema-instance")
	@Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance")
	@Attribute(name = "type", required = true)
	private String ampType;

	/**
	 * Parsed form of ampType, with no XML or database mapping. After a parse or a database load it
	 * starts null, and getType rebuilds it.
	 */
	private ItemType type;

	@DatabaseField(columnName = TITLE_FIELD_NAME)
	@XmlElement
	@Element(required = false)
	private String title;

	@XmlElement
	@Element(required = false)
	private String description;

	@XmlElement(name = "miniDescription")
	@Element(required = false, name = "miniDescription")
	private String shortDescription;

	@XmlElement
	@XmlElementWrapper
	@ElementList(required = false)
	private List<Image> images;

	@XmlElement
	@XmlElementWrapper
	@ElementList(required = false)
	private List<Video> videos;

	@XmlElement
	@XmlElementWrapper
	@ElementList(required = false)
	private List<Ad> ads;

	@XmlElement
	@XmlElementWrapper
	@ElementList(required = false)
	private List<Byline> bylines;

	@XmlElement
	@ElementList(name = "link", inline = true, required = false)
	private List<Link> links;

	/**
	 * Stored only in the database with no XML annotation, like mainImageHref and savedAt below, so
	 * a freshly parsed item has these null until they are set.
	 */
	@DatabaseField(columnName = BYLINE_PERSON_NAME_FIELD_NAME)
	private String bylinePersonName;

	@DatabaseField(columnName = DATELINE_FIELD_NAME)
	@XmlElement
	@Element(required = false)
	private String dateline;

	/**
	 * Parsing tries three patterns in turn: a zone suffix without fractional seconds, a zone
	 * suffix with a fraction, and a fraction followed by a literal Z. The column stores the date
	 * as text through DATE_STRING.
	 */
	@DatabaseField(columnName = LAST_EDIT_DATE_FIELD_NAME, dataType = DataType.DATE_STRING)
	@XmlElement
	@Element(required = false)
	@DatePattern({ "yyyy'-'MM'-'dd'T'HH':'mm':'ssz", "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'Sz",
	        "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'S'Z'" })
	private Date lastEditDate;

	/**
	 * There is no database column for this flag, so an item reloaded from the table reads false.
	 */
	@XmlElement
	@Element(required = false)
	private boolean breaking;

	@DatabaseField(columnName = MAIN_IMAGE_HREF_FIELD_NAME)
	private String mainImageHref;

	@DatabaseField(columnName = AMP_TEXT_FIELD_NAME)
	@XmlElement
	@Element(required = false)
	private String textWithHtml;

	@DatabaseField(columnName = SAVED_AT_FIELD_NAME, dataType = DataType.DATE_STRING)
	private Date savedAt;

	static final String TABLE_NAME = "ITEMS";

	private static final String IDENTIFIER_FIELD_NAME = "ITEM_ID";

	private static final String TITLE_FIELD_NAME = "ITEM_TITLE";

	private static final String AMP_TEXT_FIELD_NAME = "TEXT_HTML";

	private static final String BYLINE_PERSON_NAME_FIELD_NAME = "BYLINE_PERSON_NAME";

	private static final String LAST_EDIT_DATE_FIELD_NAME = "LAST_EDIT_DATE";

	private static final String MAIN_IMAGE_HREF_FIELD_NAME = "MAIN_IMAGE_HREF";

	private static final String SAVED_AT_FIELD_NAME = "SAVED_AT";

	private static final String AMP_TYPE_FIELD_NAME = "ITEM_TYPE";

	private static final String DATELINE_FIELD_NAME = "DATELINE";

	@Override
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Parses lazily and caches only on success. For "amp:story", everything after the first colon
	 * gives "story", which maps to ItemType.story. For "amp:x:y", the candidate "x:y" is not a
	 * constant, so the exception is swallowed, type stays null, and the parse is retried on every
	 * call. A value passed to setType wins over ampType.
	 */
	public ItemType getType() {
		if (type == null && ampType != null) {
			try {
				type = ItemType
				        .valueOf(ampType.contains(":") ? ampType.substring(ampType.indexOf(":") + 1) : ampType);
			} catch (final IllegalArgumentException e) {
			}
		}
		return type;
	}

	public void setType(final ItemType type) {
		this.type = type;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(final String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public void setLastEditDate(Date lastEditDate) {
		this.lastEditDate = lastEditDate;
	}

	public Date getLastEditDate() {
		return lastEditDate;
	}

	public void setTextWithHtml(String textWithHtml) {
		this.textWithHtml = textWithHtml;
	}

	@Override
	public String getTextWithHtml() {
		// Falls back to the plain description when no HTML text was given, so callers get null
		// only when both are absent.
		return textWithHtml == null ? description : textWithHtml;
	}

	/**
	 * Search for href of image (link) with the given rel.
	 * If no image has a link with such rel, the first href of the first image is returned.
	 * @param rel - rel of the searched image link
	 * @return Found image href or null, if not found
	 */
	public String findImageHrefOfTypeOrAny(String rel) {
		// Images are scanned in order, and the first image owning a link with the wanted rel
		// supplies it. If rel is null, no link matches and only the fallback below applies.
		String result = null;
		Link foundLink = null;
		if (getImages() != null && !getImages().isEmpty()) {
			for (Image image : getImages()) {
				foundLink = image.getLinkOfRel(rel);
				if (foundLink != null)
					break;
			}
		}
		if (foundLink != null) {
			result = foundLink.href;
		}
		// This fallback also covers a matched link whose href is null. It looks only at the first
		// image, so if that image has no links the result is null, even when later images have
		// links.
		if (result == null && getImages() != null && !getImages().isEmpty() && getImages().get(0).getLinks() != null
		        && !getImages().get(0).getLinks().isEmpty()) {
			result = getImages().get(0).getLinks().get(0).href;
		}
		return result;
	}

	public String findMainImageHref() {
		// A stored mainImageHref takes priority, and otherwise a "thumb" image link is looked up.
		return getMainImageHref() != null ? getMainImageHref() : findImageHrefOfTypeOrAny("thumb");
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

	public List<Link> getLinks() {
		return links;
	}

	public void setMainImageHref(String mainImageHref) {
		this.mainImageHref = mainImageHref;
	}

	public String getMainImageHref() {
		return mainImageHref;
	}

	public void setBylines(List<Byline> bylines) {
		this.bylines = bylines;
	}

	public List<Byline> getBylines() {
		return bylines;
	}

	@Override
	public String getThumbnailImageUrl() {
		String imageUrl = findMainImageHref();
		// A null type passes both comparisons, so untyped items also fall back to the large
		// station logo. Only category and web items may return null.
		if (imageUrl == null && getType() != ItemType.category && getType() != ItemType.web)
			imageUrl = ApplicationConfiguration.getInstance().getStationLogoUrl(StationIcon.StationIconIdentifier.LARGE);
		return imageUrl;
	}

	public String getVideoUrl() {
		String url = null;
		// Preference order: the first mp4/3gp content with rel "low", then the first mp4/3gp
		// content of any rel, then the first content of the first video whatever its type.
		List<MediaContent> validContents = getValidMediaContents();
		if (validContents.isEmpty() == false) {
			for (MediaContent content : validContents) {
				if ("low".equals(content.getRel())) {
					url = content.getUrl();
					break;
				}
			}
			if (url == null) {
				// For example, with valid contents [high, medium], no "low" entry exists, so the
				// URL of "high" is used.
				url = validContents.get(0).getUrl();
			}
		}
		// This runs when no content passed the type filter, or when the chosen content had a null
		// URL.
		if (url == null && getVideos() != null && !getVideos().isEmpty()) {
			if (getVideos().get(0).getMediaContents() != null && !getVideos().get(0).getMediaContents().isEmpty()) {
				url = getVideos().get(0).getMediaContents().get(0).getUrl();
			}
		}
		return url;
	}

	private List<MediaContent> getValidMediaContents() {
		List<MediaContent> validContents = new ArrayList<>();
		IterableHelper.ItemSearchCondition<MediaContent> suitTypeCondition = new IterableHelper.ItemSearchCondition<MediaContent>() {
			@Override
			public Boolean match(MediaContent item) {
				String type = item.getType();
				// This is a substring test on the type text, so "video/mp4" and "video/3gpp" pass
				// while "video/webm" or a null type does not.
				return type != null && (type.contains("mp4") || type.contains("3gp"));
			}
		};
		// Suited contents from all videos are appended in video order, which sets the "first" that
		// getVideoUrl falls back to.
		if (getVideos() != null && !getVideos().isEmpty()) {
			for (Video video : getVideos()) {
				List<MediaContent> suitedContents = IterableHelper.getSublist(video.getMediaContents(),
				        suitTypeCondition);
				if (suitedContents.isEmpty() == false) {
					validContents.addAll(suitedContents);
				}
			}
		}
		return validContents;
	}

	@Override
	public boolean isVideo() {
		String videoUrl = getVideoUrl();
		// An empty URL string is treated the same as none.
		return videoUrl != null && !"".equals(videoUrl);
	}

	@Override
	public Date getLastUpdated() {
		return getLastEditDate();
	}

	public void setSavedAt(Date savedAt) {
		this.savedAt = savedAt;
	}

	public Date getSavedAt() {
		return savedAt;
	}

	@Override
	public String getMiddleImageUrl() {
		return getThumbnailImageUrl();
	}

	public void setVideos(List<Video> videos) {
		this.videos = videos;
	}

	public List<Video> getVideos() {
		return videos;
	}

	@Override
	public String getUrl() {
		String result = null;
		// Returns the href of the first link whose rel is "alternate", or null when there are no
		// links or no such rel.
		if (getLinks() != null && !getLinks().isEmpty()) {
			for (Link link : getLinks()) {
				if ("alternate".equals(link.rel)) {
					result = link.href;
					break;
				}
			}
		}
		return result;
	}

	public void setBreaking(boolean breaking) {
		this.breaking = breaking;
	}

	public boolean isBreaking() {
		return breaking;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDateline() {
		return dateline;
	}

	public void setBylinePersonName(String bylinePersonName) {
		this.bylinePersonName = bylinePersonName;
	}

	public String getBylinePersonName() {
		return bylinePersonName;
	}

	public List<Ad> getAds() {
		return ads;
	}

	public void setAds(List<Ad> ads) {
		this.ads = ads;
	}

}
