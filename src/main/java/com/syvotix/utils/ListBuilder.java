/*
 * Chained add and addAll calls fill one ArrayList and each returns the same builder, and getList
 * hands that list out.
 */
package com.syvotix.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds a list in one expression, e.g. new ListBuilder<String>().add(a).add(b).getList().
 */
public class ListBuilder<T> {

    private final List<T> list = new ArrayList<T>();

    public ListBuilder<T> add(T item) {
        list.add(item);
        return this;
    }

    public ListBuilder<T> addAll(Collection<? extends T> items) {
        list.addAll(items);
        return this;
    }

    /**
     * The built list, in the order the items were added.
     */
    public List<T> getList() {
        // This is the builder's own list, not a copy, so items added after this call still show up
        // in it.
        return list;
    }
}
