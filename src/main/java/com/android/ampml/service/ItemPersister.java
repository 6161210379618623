/*
 * Declares the storage operations for saved items: single and conditional creation, reading all,
 * deletion by identifier or object, title search and removal by age in days.
 */
package com.android.ampml.service;

import com.android.ampml.model.Item;

import java.sql.SQLException;
import java.util.List;

public interface ItemPersister {

	void createIfNotExist(Item item) throws SQLException;

	void createItem(Item item) throws SQLException;

	List<Item> readAllItems() throws SQLException;

	void deleteItem(String identifier) throws SQLException;
	
	void deleteItem(Item item) throws SQLException;
	
	List<Item> searchItems(String titleSearchKeyword) throws SQLException;
	
	/**
	 * Removes items saved at least the given number of days ago.
	 */
	void deleteExpired(int days) throws SQLException;
	

}
