/*
 * greenDAO mapping between ColumnEntity and a five-column SQLite table: the key, a column id, a
 * column name and two text flags. The column order is shared by Properties ordinals 0 to 4, the
 * columns in createTable, bind indexes 1 to 5 and cursor offsets +0 to +4. All five must move
 * together, because a mismatch silently stores, say, the user flag in the force flag's column.
 * DaoMaster runs createTable and dropTable, and AbstractDao uses the remaining methods for
 * inserts, updates and loads. ColumnEntity must offer the five-argument constructor and the
 * getters and setters called here.
 */
package com.dradelor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dradelor.tables.ColumnTable;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table COLUMN_ENTITY; the column names are those of ColumnTable.
 */
public class ColumnEntityDao extends AbstractDao<ColumnEntity, Long> {

	public static final String TABLENAME = "COLUMN_ENTITY";

	/**
	 * Properties of entity ColumnEntity. Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The primary-key flag on ordinal 0 makes id the row key; the other four properties map to
		 * TEXT columns.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, ColumnTable._ID);
		/**
		 * The String column_id is separate from the numeric id key. Looking up by column id needs
		 * a query on this property, not load(key).
		 */
		public final static Property Column_id = new Property(1, String.class, "column_id", false, ColumnTable.COLUMN_COLUMN_ID);
		public final static Property Column_name = new Property(2, String.class, "column_name", false, ColumnTable.COLUMN_COLUMN_NAME);
		public final static Property Column_user_flag = new Property(3, String.class, "column_user_flag", false, ColumnTable.COLUMN_COLUMN_USER_FLAG);
		public final static Property Column_force_flag = new Property(4, String.class, "column_force_flag", false, ColumnTable.COLUMN_COLUMN_FORCE_FLAG);
	}

	public ColumnEntityDao(DaoConfig config) {
		super(config);
	}

	public ColumnEntityDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists set, repeating the call leaves an existing table and its rows untouched
		// instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Both flag columns are TEXT, so any string value is stored; nothing here limits them to
		// particular values.
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" //
				+ "'" + ColumnTable._ID + "' INTEGER PRIMARY KEY ," //
				+ "'" + ColumnTable.COLUMN_COLUMN_ID + "' TEXT," //
				+ "'" + ColumnTable.COLUMN_COLUMN_NAME + "' TEXT," //
				+ "'" + ColumnTable.COLUMN_COLUMN_USER_FLAG + "' TEXT," //
				+ "'" + ColumnTable.COLUMN_COLUMN_FORCE_FLAG + "' TEXT);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, ColumnEntity entity) {
		// Clearing first matters because each null field below is skipped. Without the clear, a
		// reused statement would write the previous entity's flag or name into this row.
		stmt.clearBindings();

		Long id = entity.getId();
		// An unbound id on insert lets SQLite generate the rowid, which updateKeyAfterInsert then
		// writes back.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String column_id = entity.getColumn_id();
		if (column_id != null) {
			stmt.bindString(2, column_id);
		}

		String column_name = entity.getColumn_name();
		if (column_name != null) {
			stmt.bindString(3, column_name);
		}

		String column_user_flag = entity.getColumn_user_flag();
		if (column_user_flag != null) {
			stmt.bindString(4, column_user_flag);
		}

		// For example, an entity with only column_name set binds indexes 1 to 4 as NULL except
		// index 3.
		String column_force_flag = entity.getColumn_force_flag();
		if (column_force_flag != null) {
			stmt.bindString(5, column_force_flag);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The offset allows this reader to pick the key out of a cursor where this table's columns
		// do not start at index 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public ColumnEntity readEntity(Cursor cursor, int offset) {
		// Each column is checked for NULL before it is read, so missing values come back as null.
		ColumnEntity entity = new ColumnEntity( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // column_id
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // column_name
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // column_user_flag
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // column_force_flag
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, ColumnEntity entity, int offset) {
		// Sets every field, even to null, so no value from an earlier row survives in a reused
		// instance.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setColumn_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setColumn_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setColumn_user_flag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setColumn_force_flag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
	}

	@Override
	protected Long updateKeyAfterInsert(ColumnEntity entity, long rowId) {
		// Stores the SQLite-generated rowid as the entity's id and returns it as the key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(ColumnEntity entity) {
		// A null entity gives a null key instead of a NullPointerException.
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
