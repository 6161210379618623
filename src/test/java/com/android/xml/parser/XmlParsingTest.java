package com.android.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.android.ampml.model.ItemType;
import com.android.feed.model.Feed;
import com.android.xml.loader.IXmlSerializer;
import com.syvotix.service.ServicesProvider;
import com.syvotix.weather.model.City;
import com.syvotix.weather.model.Weather;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParsingTest {

    private static final String DATA = "stubs/stubserver/data/";
    private static final String AMPML = "<amp:ampml xmlns:amp='http://amp.media-provider.example/station/api'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:atom='http://www.w3.org/2005/Atom'>"
            + "<list><item id='s1' xsi:type='amp:story'><title>Park opens</title>"
            + "<atom:link href='http://h/s1.html' rel='alternate' type='text/html'/></item>"
            + "<item id='w1' xsi:type='amp:conditions'><title>Now</title><atom:link href='http://h/wx.xml'/></item>"
            + "</list><featured><item id='f1' xsi:type='amp:banner'><title>Big</title></item></featured></amp:ampml>";

    @SuppressWarnings("unchecked")
    @Test
    public void configuredParserReadsAmpmlDocument() throws Exception {
        IXmlParser<Document> parser = ServicesProvider.getService(IXmlParser.class);
        Document document = parser.read(Document.class, new ByteArrayInputStream(AMPML.getBytes(StandardCharsets.UTF_8)));

        List<Item> items = document.getItemsList().getItems();
        assertEquals(2, items.size());
        assertEquals("s1", items.get(0).getIdentifier());
        assertEquals(ItemType.story, items.get(0).getType());
        assertEquals("http://h/s1.html", items.get(0).getUrl());
        assertEquals(ItemType.conditions, items.get(1).getType());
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
        assertEquals(6, city.hourlyForecast.size());
        assertEquals(5, city.dailyForecast.size());

        Feed feed = (Feed) readBack(parser.read((Class) Feed.class, new FileInputStream(DATA + "feeds/blog.xml")), Feed.class);
        assertEquals(2, feed.getEntries().size());
        assertEquals("Why May storms build in the afternoon", feed.getEntries().get(0).getTitle());
    }

    @SuppressWarnings("unchecked")
    private static Object readBack(Object model, Class<?> type) throws Exception {
        ByteArrayOutputStream disk = new ByteArrayOutputStream();
        ServicesProvider.getService(IXmlSerializer.class).write(model, disk);
        return ServicesProvider.getService(IXmlParser.class).read(type, new ByteArrayInputStream(disk.toByteArray()));
    }
}
