/*
 * greenDAO mapping between CityEntity and a four-column SQLite table. One column order ties the
 * class together: id, code, name, then flag. It appears as Properties ordinals 0 to 3, as the
 * columns in createTable, as bind indexes 1 to 4 and as cursor offsets +0 to +3. Reordering one of
 * these without the others swaps values between columns, for example the name into the flag.
 * DaoMaster creates and drops the table, and AbstractDao calls bindValues on insert and update and
 * the readers on load.
 */
package com.dradelor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dradelor.tables.CityTable;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CITY_ENTITY; the column names are those of CityTable.
 */
public class CityEntityDao extends AbstractDao<CityEntity, Long> {

	public static final String TABLENAME = "CITY_ENTITY";

	/**
	 * Properties of entity CityEntity. Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * These constants can build greenDAO query conditions, for example City_code.eq(code). The
		 * ordinal must equal the offset that readEntity uses for that column.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, CityTable._ID);
		public final static Property City_code = new Property(1, String.class, "city_code", false, CityTable.COLUMN_CITY_CODE);
		public final static Property City_name = new Property(2, String.class, "city_name", false, CityTable.COLUMN_CITY_NAME);
		public final static Property City_flag = new Property(3, String.class, "city_flag", false, CityTable.COLUMN_CITY_FLAG);
	}

	public CityEntityDao(DaoConfig config) {
		super(config);
	}

	public CityEntityDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With false, a table that already exists makes execSQL throw; DaoMaster's onCreate relies
		// on starting from an empty database.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The _ID column is declared INTEGER PRIMARY KEY, so it aliases the rowid and an insert
		// without an id receives a generated one.
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" //
				+ "'" + CityTable._ID + "' INTEGER PRIMARY KEY ," //
				+ "'" + CityTable.COLUMN_CITY_CODE + "' TEXT," //
				+ "'" + CityTable.COLUMN_CITY_NAME + "' TEXT," //
				+ "'" + CityTable.COLUMN_CITY_FLAG + "' TEXT);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, CityEntity entity) {
		// The cached statement may still hold the last entity's values. Clearing first makes every
		// skipped null field go in as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String city_code = entity.getCity_code();
		if (city_code != null) {
			stmt.bindString(2, city_code);
		}

		String city_name = entity.getCity_name();
		if (city_name != null) {
			stmt.bindString(3, city_name);
		}

		// For example, a city whose flag is null writes NULL into column 4, and readEntity turns
		// it back into null.
		String city_flag = entity.getCity_flag();
		if (city_flag != null) {
			stmt.bindString(4, city_flag);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Null only when the key column is NULL, which does not happen for rows read back from
		// this table because SQLite fills the rowid.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public CityEntity readEntity(Cursor cursor, int offset) {
		CityEntity entity = new CityEntity( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // city_code
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // city_name
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // city_flag
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, CityEntity entity, int offset) {
		// Fills all four fields, including nulls, so an instance that is refreshed or reused holds
		// only the current row's data.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setCity_code(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setCity_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setCity_flag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	protected Long updateKeyAfterInsert(CityEntity entity, long rowId) {
		// The key SQLite generated on insert becomes the entity's id and is returned for the
		// identity scope.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(CityEntity entity) {
		// Returns null for a null entity instead of dereferencing it.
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
