/*
 * Reads one attribute from a SAX element's attributes, converts its string value and stores the
 * result in an accessor under a fixed field identifier.
 */
package net.pelsalio.android.fastdroidxml.parser.listener;

import android.util.Pair;

import net.pelsalio.android.fastdroidxml.accessor.ObjectAccessor;
import net.pelsalio.android.fastdroidxml.convertor.XmlValueConvertor;

import org.xml.sax.Attributes;

public class AttributeProcessor {

    private final Pair<String, String> attributeName;

    private final String fieldIdentifier;

    private final XmlValueConvertor convertor;

    public AttributeProcessor(Pair<String, String> attributeName, String fieldIdentifier, XmlValueConvertor convertor) {
	super();
	this.attributeName = attributeName;
	this.fieldIdentifier = fieldIdentifier;
	this.convertor = convertor;
    }

    public void processAttributes(Attributes attributes, ObjectAccessor<?> accessor) {
	final String attributeValue;

	// The pair's first part is the namespace URI and its second part is the name. A null or empty
	// namespace falls back to the lookup by name alone.
	if (attributeName.first != null && !"".equals(attributeName.first)) {
	    attributeValue = attributes.getValue(attributeName.first, attributeName.second);
	} else {
	    attributeValue = attributes.getValue(attributeName.second);
	}

	// When the attribute is absent, SAX getValue returns null, and that null goes to the convertor
	// as is.
	accessor.setValue(convertor.convert(attributeValue), fieldIdentifier);

    }

}
