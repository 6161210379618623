/*
 * Runs the parser configured in ServicesProvider under Robolectric, on inline XML and on stub data
 * files. The tests cover an item document with typed items and links, serializer round trips of a
 * weather file and a feed file, and one month-first PM date read by several models and by the
 * calendar matcher. They also cover a root class that mixes an attribute, a getter-mapped element
 * and a List setter. The read and readBack helpers wrap the service lookups, so each test states
 * only its XML and the values it expects.
 */
package com.android.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.android.ampml.model.ItemType;
import com.android.feed.model.Feed;
import com.android.rss.model.Rss;
import com.android.xml.loader.IXmlSerializer;
import com.android.xml.loader.cache.model.CacheContent;
import com.android.xml.loader.impl.simpleframework.CalendarMatcher;
import com.syvotix.service.ServicesProvider;
import com.syvotix.weather.model.City;
import com.syvotix.weather.model.Day;
import com.syvotix.weather.model.Weather;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParsingTest {

    private static final String DATA = "stubs/stubserver/data/";
    /**
     * Two items sit in list and one in featured. Each item's xsi:type names its ItemType and its
     * atom:link elements become its links. The first item's only link is the alternate text/html
     * one that getUrl returns.
     */
    private static final String AMPML = "<amp:ampml xmlns:amp='http://amp.media-provider.example/station/api'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:atom='http://www.w3.org/2005/Atom'>"
            + "<list><item id='s1' xsi:type='amp:story'><title>Park opens</title>"
            + "<atom:link href='http://h/s1.html' rel='alternate' type='text/html'/></item>"
            + "<item id='w1' xsi:type='amp:conditions'><title>Now</title><atom:link href='http://h/wx.xml'/></item>"
            + "</list><featured><item id='f1' xsi:type='amp:banner'><title>Big</title></item></featured></amp:ampml>";

    @SuppressWarnings("unchecked")
    @Test
    public void configuredParserReadsAmpmlDocument() throws Exception {
        // The raw class literal makes this lookup unchecked, hence the annotation above.
        IXmlParser<Document> parser = ServicesProvider.getService(IXmlParser.class);
        Document document = parser.read(Document.class, new ByteArrayInputStream(AMPML.getBytes(StandardCharsets.UTF_8)));

        List<Item> items = document.getItemsList().getItems();
        assertEquals(2, items.size());
        assertEquals("s1", items.get(0).getIdentifier());
        assertEquals(ItemType.story, items.get(0).getType());
        assertEquals("http://h/s1.html", items.get(0).getUrl());
        assertEquals(ItemType.conditions, items.get(1).getType());
        // The second item's link has no rel or type, yet it is still kept in getLinks.
        assertEquals("http://h/wx.xml", items.get(1).getLinks().get(0).href);
        assertEquals("Big", document.getFeaturedItems().get(0).getTitle());
        assertTrue(parser instanceof com.android.xml.parser.impl.fastdroid.FastDroidXmlParser);
    }

    /** A disk copy, written by the serializer and read by the parser, keeps its content. */
    @SuppressWarnings("unchecked")
    @Test
    public void diskCopiesOfWeatherAndFeedReadBackWhole() throws Exception {
        IXmlParser<Object> parser = ServicesProvider.getService(IXmlParser.class);
        Weather weather = (Weather) readBack(parser.read((Class) Weather.class, new FileInputStream(DATA + "weather/forecast.xml")), Weather.class);
        City city = weather.forecast.cities.get(0);
        assertEquals("72", city.currentObservation.TempF);
        // Six hourly and five daily entries from the stub forecast must survive the serializer and
        // the second parse.
        assertEquals(6, city.hourlyForecast.size());
        assertEquals(5, city.dailyForecast.size());

        Feed feed = (Feed) readBack(parser.read((Class) Feed.class, new FileInputStream(DATA + "feeds/blog.xml")), Feed.class);
        assertEquals(2, feed.getEntries().size());
        assertEquals("Why May storms build in the afternoon", feed.getEntries().get(0).getTitle());
    }

    /** A month-first date with PM keeps its afternoon hour wherever that pattern is listed. */
    @Test
    public void monthFirstDatesKeepTheirAfternoonHour() throws Exception {
        // Month first, on a 12-hour clock with a PM marker; each model below receives it in a
        // different element or attribute.
        String pm = "05/01/2025 03:15:00 PM";
        Feed feed = read(Feed.class, "<feed xmlns='http://www.w3.org/2005/Atom'><entry><updated>" + pm + "</updated></entry></feed>");
        Rss rss = read(Rss.class, "<rss><channel><item><pubDate>" + pm + "</pubDate></item></channel></rss>");
        Day day = read(Weather.class, "<weather><forecast><Cities><City><DailyForecast><Day ValidDateLocal='" + pm
                + "' ValidDateUtc='" + pm + "'/></DailyForecast></City></Cities></forecast></weather>").forecast.cities.get(0).dailyForecast.get(0);
        CacheContent index = read(CacheContent.class, "<cacheContent><cacheItems><cacheItemInfo><cachedAt>" + pm
                + "</cachedAt></cacheItemInfo></cacheItems></cacheContent>");
        // The date members of all four models and CalendarMatcher used directly must give the same
        // instant.
        for (Date date : new Date[] {feed.getEntries().get(0).getUpdated(), rss.getChannel().getItems().get(0).getLastUpdated(),
                day.ValidDateLocal, day.ValidDateUtc, index.getCacheItems().get(0).getCachedAt(), new CalendarMatcher().read(pm)}) {
            // GregorianCalendar counts months from 0, so 4 is the fifth month, and hour 15 is the
            // 3 PM of the input.
            assertEquals(new GregorianCalendar(2025, 4, 1, 15, 15).getTime(), date);
        }
    }

    /** A root attribute and a member mapped by its getter are read; a list setter beside them configures. */
    @Test
    public void rootAttributeAndGetterMemberAreReadBesideAListSetter() throws Exception {
        // The owner comes from an attribute on the root element itself and the label from a child
        // element.
        Shelf shelf = read(Shelf.class, "<shelf owner='Ann'><label>Top</label></shelf>");
        assertEquals("Ann", shelf.owner);
        assertEquals("Top", shelf.getLabel());
    }

    /**
     * XmlRootElement has no name here; the test XML uses "shelf" as the root.
     */
    @XmlRootElement
    public static class Shelf {
        @XmlAttribute
        public String owner;
        private String label;
        private List<String> tags;

        /**
         * Mapped through the getter; getLabel returning the element text shows the parser stored
         * the value, with setLabel available beside it.
         */
        @XmlElement
        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * The XML has no tags element, so this only checks that a List setter mapping does not
         * stop the class from being configured and read.
         */
        @XmlElement
        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(Class<T> type, String xml) throws Exception {
        return (T) ServicesProvider.getService(IXmlParser.class).read(type, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @SuppressWarnings("unchecked")
    private static Object readBack(Object model, Class<?> type) throws Exception {
        ByteArrayOutputStream disk = new ByteArrayOutputStream();
        ServicesProvider.getService(IXmlSerializer.class).write(model, disk);
        return ServicesProvider.getService(IXmlParser.class).read(type, new ByteArrayInputStream(disk.toByteArray()));
    }
}
