/*
 * Loader for any model type; it hands AbstractXmlDataLoader the class passed to its constructor.
 */
package com.android.xml.loader.impl;

public class GenericDataLoader<DataModelType> extends
		AbstractXmlDataLoader<DataModelType> {
	private final Class<DataModelType> modelClass;

	public GenericDataLoader(Class<DataModelType> modelClass) {
		this.modelClass = modelClass;
	}

	@Override
	protected Class<DataModelType> getDataModelClass() {
		return modelClass;
	}

}
