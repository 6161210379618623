package com.android.xml.parser;

import java.io.InputStream;

/**
 * Declares abstraction for prepare object from XML stream.
 * 
 * 
 * @param <DataModelType>
 *            type of entities model to which data should be read.
 * 
 */
public interface IXmlParser<DataModelType> {
	/**
	 * Prepares object from xml stream.
	 * 
	 * @param documentType
	 *            type of entities model to which data should be read.
	 * @param inputStream
	 *            stream.
	 * @return object.
	 * @throws Exception
	 *             in case of any error.
	 */
	DataModelType read(Class<DataModelType> documentType,
			InputStream inputStream) throws Exception;
}
