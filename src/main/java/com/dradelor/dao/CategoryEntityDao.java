/*
 * greenDAO mapping between CategoryEntity and a three-column SQLite table. One column order runs
 * through the whole class: Properties ordinals 0 to 2, the column order in createTable, bind
 * indexes 1 to 3 in bindValues, and cursor offsets +0 to +2 in the readers. If one of these
 * changes and the others do not, values land in the wrong columns. DaoMaster calls createTable and
 * dropTable, and AbstractDao calls the bind and read methods during inserts, updates and loads.
 */
package com.dradelor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dradelor.tables.CategoryTable;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CATEGORY_ENTITY; the column names are those of CategoryTable.
 */
public class CategoryEntityDao extends AbstractDao<CategoryEntity, Long> {

	public static final String TABLENAME = "CATEGORY_ENTITY";

	/**
	 * Properties of entity CategoryEntity. Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The true flag marks id as the primary key. The last argument is the real column name,
		 * taken from CategoryTable so that queries and DDL agree.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, CategoryTable._ID);
		public final static Property Category_code = new Property(1, String.class, "category_code", false, CategoryTable.COLUMN_CATEGORY_CODE);
		public final static Property Category_value = new Property(2, String.class, "category_value", false, CategoryTable.COLUMN_CATEGORY_VALUE);
	}

	public CategoryEntityDao(DaoConfig config) {
		super(config);
	}

	public CategoryEntityDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS
		// 'CATEGORY_ENTITY' (...), so calling it again does nothing instead of raising an SQLite
		// error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The INTEGER PRIMARY KEY column is SQLite's rowid alias. An insert that leaves the id
		// unbound gets a key generated by SQLite.
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" //
				+ "'" + CategoryTable._ID + "' INTEGER PRIMARY KEY ," //
				+ "'" + CategoryTable.COLUMN_CATEGORY_CODE + "' TEXT," //
				+ "'" + CategoryTable.COLUMN_CATEGORY_VALUE + "' TEXT);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, CategoryEntity entity) {
		// The compiled statement can be reused across entities. A null field is skipped rather
		// than bound, so without this clear it would keep the previous entity's value instead of
		// becoming NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id is left unbound, which lets SQLite assign the key on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String category_code = entity.getCategory_code();
		if (category_code != null) {
			stmt.bindString(2, category_code);
		}

		String category_value = entity.getCategory_value();
		if (category_value != null) {
			stmt.bindString(3, category_value);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The offset lets the same reader work when this table's columns start partway along a
		// wider cursor row.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public CategoryEntity readEntity(Cursor cursor, int offset) {
		CategoryEntity entity = new CategoryEntity( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // category_code
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // category_value
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, CategoryEntity entity, int offset) {
		// Every field is overwritten, including with null, so a reused instance keeps no value
		// from a previous row.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setCategory_code(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setCategory_value(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	protected Long updateKeyAfterInsert(CategoryEntity entity, long rowId) {
		// Copies the generated rowid into the entity so that later updates and deletes find the
		// row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(CategoryEntity entity) {
		// A null entity yields a null key rather than an exception.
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
