/*
 * greenDAO mapping between GroupCodeEntity and a four-column SQLite table that holds the codes of
 * every group as flat rows. The column order is id, group id, code id, then code value. It is
 * repeated in the Properties ordinals 0 to 3, the columns in createTable, bind indexes 1 to 4 and
 * cursor offsets +0 to +3, and all of them must stay aligned. DaoMaster creates and drops the
 * table, and AbstractDao calls the bind and read methods when entities are stored or loaded.
 */
package com.dradelor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dradelor.tables.CodeTable;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GROUP_CODE_ENTITY; the column names are those of CodeTable.
 */
public class GroupCodeEntityDao extends AbstractDao<GroupCodeEntity, Long> {

	public static final String TABLENAME = "GROUP_CODE_ENTITY";

	/**
	 * Properties of entity GroupCodeEntity. Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The column names come from CodeTable, not from this class's table name, so DDL and
		 * queries depend on those constants.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, CodeTable._ID);
		/**
		 * Group_id can filter rows to one group, for example Group_id.eq(groupId) returns every
		 * code of that group.
		 */
		public final static Property Group_id = new Property(1, String.class, "group_id", false, CodeTable.COLUMN_GROUP_ID);
		public final static Property Code_id = new Property(2, String.class, "code_id", false, CodeTable.COLUMN_CODE_ID);
		public final static Property Code_value = new Property(3, String.class, "code_value", false, CodeTable.COLUMN_CODE_VALUE);
	}

	public GroupCodeEntityDao(DaoConfig config) {
		super(config);
	}

	public GroupCodeEntityDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// When ifNotExists is true, repeating the call leaves an existing table as it is instead
		// of throwing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Nothing in this DDL makes group_id together with code_id unique, so inserting the same
		// code twice stores two rows.
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" //
				+ "'" + CodeTable._ID + "' INTEGER PRIMARY KEY ," //
				+ "'" + CodeTable.COLUMN_GROUP_ID + "' TEXT," //
				+ "'" + CodeTable.COLUMN_CODE_ID + "' TEXT," //
				+ "'" + CodeTable.COLUMN_CODE_VALUE + "' TEXT);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, GroupCodeEntity entity) {
		// The statement may be reused from the previous entity. Clearing makes every null field
		// that is skipped below bind as NULL instead of keeping an old value.
		stmt.clearBindings();

		Long id = entity.getId();
		// Leaving the id unbound on insert lets SQLite's INTEGER PRIMARY KEY produce a new rowid.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String group_id = entity.getGroup_id();
		if (group_id != null) {
			stmt.bindString(2, group_id);
		}

		String code_id = entity.getCode_id();
		if (code_id != null) {
			stmt.bindString(3, code_id);
		}

		String code_value = entity.getCode_value();
		if (code_value != null) {
			stmt.bindString(4, code_value);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The offset shifts all reads, so this DAO can read its columns from a cursor where they
		// start later in the row.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public GroupCodeEntity readEntity(Cursor cursor, int offset) {
		// Checking for NULL before each read keeps a missing column as null rather than an empty
		// string or 0.
		GroupCodeEntity entity = new GroupCodeEntity( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // group_id
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code_id
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // code_value
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, GroupCodeEntity entity, int offset) {
		// Every field is overwritten, including with null, so a reused object mirrors only the
		// current row.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setGroup_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setCode_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setCode_value(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	protected Long updateKeyAfterInsert(GroupCodeEntity entity, long rowId) {
		// The rowid generated on insert is stored in the entity and returned as its key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(GroupCodeEntity entity) {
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
