/*
 * Stores Item records through an OrmLite DAO that is fetched from the DatabaseHelper singleton on
 * every call, so this class holds no state of its own. createItem fills derived columns before
 * inserting: the main image href, the first byline's person name and the save time.
 * createIfNotExist guards that insert with a lookup by identifier. searchItems and deleteExpired
 * build prepared statements against the ITEM_TITLE and SAVED_AT columns.
 */
package com.android.ampml.service.impl;

import com.android.ampml.model.Item;
import com.android.ampml.service.ItemPersister;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.syvotix.dao.DatabaseHelper;
import com.syvotix.utils.ListBuilder;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

public class OrmLiteItemPersister implements ItemPersister {

	private Dao<Item, String> getItemDao() throws SQLException {
		return DatabaseHelper.getInstance().getItemDao();
	}

	public void createItem(Item item) throws SQLException {
		
		item.setMainImageHref(item.findMainImageHref());
		
		// The byline name is copied only when the first byline, its person and that person's name
		// are all present; otherwise the field keeps whatever the item already held.
		if(item.getBylines() != null && !item.getBylines().isEmpty() 
				&& item.getBylines().get(0).getPerson() != null 
				&& item.getBylines().get(0).getPerson().getName() != null) {
			
			item.setBylinePersonName(item.getBylines().get(0).getPerson().getName());
			
		}
		
		// This timestamp is the value deleteExpired compares against, so every item created here
		// can later expire.
		item.setSavedAt(Calendar.getInstance().getTime());

		getItemDao().create(item);
	}

	public void createIfNotExist(Item item) throws SQLException {
		// An item whose identifier already has a row is skipped entirely; the stored row is not
		// updated.
		if (getItemDao().queryForId(item.getIdentifier()) == null) {
			createItem(item);
		}
	}

	public List<Item> readAllItems() throws SQLException {
		return getItemDao().queryForAll();
	}

	public void deleteItem(String identifier) throws SQLException {
		getItemDao().deleteIds(new ListBuilder<String>().add(identifier).getList());
	}
	
	public void deleteItem(Item item) throws SQLException {
		getItemDao().delete(item);
	}
	
	public List<Item> searchItems(String titleSearchKeyword) throws SQLException {
		QueryBuilder<Item, String> queryBuilder = getItemDao().queryBuilder();
		
		// The keyword is wrapped in % on both sides, so a keyword such as "rain" matches any title
		// that contains it anywhere; an empty keyword matches every title.
		Where<Item, String> where = queryBuilder.where();
		
		// bound as an argument so quotes in the keyword cannot alter the query
		where.like("ITEM_TITLE", new SelectArg("%" + titleSearchKeyword + "%"));
		
		PreparedQuery<Item> preparedQuery = queryBuilder.prepare();
		
		return getItemDao().query(preparedQuery);	
	}

	public void deleteExpired(int days) throws SQLException {
		
		Calendar calendar = Calendar.getInstance();
		// For example, days = 7 on the 10th moves the cutoff to the 3rd at the current time of
		// day, and rows saved at or before that instant are deleted. A value of 0 deletes
		// everything saved up to now.
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		
		DeleteBuilder<Item, String> deleteBuilder = getItemDao().deleteBuilder();
		
		Where<Item, String> where = deleteBuilder.where();
		
		where.le("SAVED_AT", calendar.getTime());
		
		PreparedDelete<Item> preparedDelete = deleteBuilder.prepare();
		
		getItemDao().delete(preparedDelete);
	}

}
