package com.syvotix.layout.grid;

import java.util.List;
import java.util.Map;

/**
 * Exposes a model as lists of objects keyed by name.
 */
public interface ICompositModelHolder {
	Map<String, List<Object>> getCompositModel();
}
