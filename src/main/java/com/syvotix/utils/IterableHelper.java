/*
 * Linear searches over any Iterable with a caller-supplied predicate: the first match, all
 * matches, or whether any match exists.
 */
package com.syvotix.utils;

import java.util.ArrayList;
import java.util.List;

public class IterableHelper {

    public interface ItemSearchCondition<T> {
        
        public Boolean match(T item);
    }

    /**
     * A null collection gives null. A null condition throws NullPointerException once the
     * collection has an item.
     */
    public static <T> T findItem(Iterable<T> collection, ItemSearchCondition<T> condition) {
        T result = null;
        if (collection != null) {
            for (T item : collection) {
                if (condition.match(item)) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Unlike findItem, this accepts a null condition and returns an empty list. The result is
     * never null.
     */
    public static <T> List<T> getSublist(Iterable<T> collection, ItemSearchCondition<T> condition) {
        List<T> result = new ArrayList<T>();
        if ((collection != null) && (condition != null)) {
            for (T item : collection) {
                if (condition.match(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * A matching item that is itself null counts as not found, so the result is false.
     */
    public static <T> Boolean contains(Iterable<T> collection, ItemSearchCondition<T> condition) {
        return findItem(collection, condition) != null;
    }
}
