/*
 * greenDAO mapping between NewsReadEntity and a three-column SQLite table that records a news link
 * id with a read flag. The Boolean flag is stored as an INTEGER column: bindValues writes 1 or 0,
 * and the readers turn any non-zero value back into true. The column order (id, link id, flag)
 * appears as Properties ordinals 0 to 2, bind indexes 1 to 3 and cursor offsets +0 to +2, and
 * these must change together. DaoMaster creates and drops the table, and AbstractDao drives
 * binding and reading.
 */
package com.dradelor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dradelor.tables.NewsReadTable;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NEWS_READ_ENTITY; the column names are those of NewsReadTable.
 */
public class NewsReadEntityDao extends AbstractDao<NewsReadEntity, Long> {

	public static final String TABLENAME = "NEWS_READ_ENTITY";

	/**
	 * Properties of entity NewsReadEntity. Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, NewsReadTable._ID);
		public final static Property News_link_id = new Property(1, String.class, "news_link_id", false, NewsReadTable.COLUMN_NEWS_LINK_ID);
		/**
		 * A Boolean property even though the column is INTEGER; the conversion happens in
		 * bindValues and readEntity.
		 */
		public final static Property News_is_read = new Property(2, Boolean.class, "news_is_read", false, NewsReadTable.COLUMN_NEWS_IS_READ);
	}

	public NewsReadEntityDao(DaoConfig config) {
		super(config);
	}

	public NewsReadEntityDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// SQLite has no boolean type, which is why the read flag is declared INTEGER.
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" //
				+ "'" + NewsReadTable._ID + "' INTEGER PRIMARY KEY ," //
				+ "'" + NewsReadTable.COLUMN_NEWS_LINK_ID + "' TEXT," //
				+ "'" + NewsReadTable.COLUMN_NEWS_IS_READ + "' INTEGER);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, NewsReadEntity entity) {
		// Clearing keeps a null field of this entity from inheriting a value bound for the
		// previous one on the reused statement.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String news_link_id = entity.getNews_link_id();
		if (news_link_id != null) {
			stmt.bindString(2, news_link_id);
		}

		Boolean news_is_read = entity.getNews_is_read();
		if (news_is_read != null) {
			// For example, true binds 1 and false binds 0. A null flag is not bound, stays NULL
			// and is read back as null, not false.
			stmt.bindLong(3, news_is_read ? 1l : 0l);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public NewsReadEntity readEntity(Cursor cursor, int offset) {
		// Reading the flag with getShort(...) != 0 means a stored 1 gives true and 0 gives false.
		// Any other non-zero value, such as 2, also gives true.
		NewsReadEntity entity = new NewsReadEntity( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // news_link_id
				cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // news_is_read
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, NewsReadEntity entity, int offset) {
		// Every field is reassigned, including null for NULL columns, so a reused instance keeps
		// nothing from an earlier row.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setNews_link_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setNews_is_read(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
	}

	@Override
	protected Long updateKeyAfterInsert(NewsReadEntity entity, long rowId) {
		// The rowid SQLite generated becomes the entity's id and is returned as its key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(NewsReadEntity entity) {
		// A null entity yields a null key instead of a NullPointerException.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
