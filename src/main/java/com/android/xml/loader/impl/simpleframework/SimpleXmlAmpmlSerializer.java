/*
 * Reads and writes model objects as XML through one Simple XML Persister per instance, built with
 * CalendarMatcher so Date values use its patterns. One instance can act as both serializer and
 * parser.
 */
package com.android.xml.loader.impl.simpleframework;

import com.android.xml.loader.IXmlSerializer;
import com.android.xml.parser.IXmlParser;

import java.io.InputStream;
import java.io.OutputStream;

import org.simpleframework.xml.core.Persister;

public class SimpleXmlAmpmlSerializer<DataModelType> implements
		IXmlSerializer<DataModelType>, IXmlParser<DataModelType> {
	private final Persister persister = new Persister(new CalendarMatcher()) ;
	
	@Override
	public void write(Object document, OutputStream outputStream)
			throws Exception {
		getPersister().write(document, outputStream);
	}

	@Override
	public DataModelType read(Class<DataModelType> documentType,
			InputStream inputStream) throws Exception {
		return getPersister().read(documentType, inputStream);
	}

	/**
	 * Both read and write go through this method, so a subclass can override it to supply a
	 * differently configured persister.
	 */
	protected Persister getPersister() {
		return persister;
	}

}
