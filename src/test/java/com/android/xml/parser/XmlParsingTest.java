package com.android.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.ampml.model.Document;
import com.android.ampml.model.Item;
import com.android.ampml.model.ItemType;
import com.syvotix.service.ServicesProvider;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParsingTest {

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
}
