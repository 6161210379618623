/*
 * Parses XML streams into model objects by asking a lazily created XmlParserFactory for a parser
 * for the requested model class.
 */
package com.android.xml.parser.impl.fastdroid;

import com.android.xml.parser.IXmlParser;

import java.io.InputStream;

import net.pelsalio.android.fastdroidxml.XmlParserFactory;

public class FastDroidXmlParser<DataModelType> implements IXmlParser<DataModelType>{

	private volatile XmlParserFactory factory ;

	@Override
	public DataModelType read(Class<DataModelType> documentType, InputStream inputStream) throws Exception {
		return getFactory().getParserFor(documentType).parse(inputStream);
	}
	
	/**
	 * Prepares XML parser factory
	 * 
	 * @return the factory
	 */
	public XmlParserFactory getFactory() {
		// Double-checked creation on the volatile field builds one factory per instance; the lock
		// is the class object, so creation is serialized across all instances.
		if(factory == null){
			synchronized (this.getClass()) {
				if(factory == null){
					factory = new XmlParserFactory();
				}
			}
		}
		return factory;
	}
}
