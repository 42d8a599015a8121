/*
 * Entry point for the greenDAO schema. The static methods create or drop all five tables in a
 * fixed order. The OpenHelper classes hook these methods into SQLiteOpenHelper's lifecycle. The
 * constructor registers each DAO class so that its config appears in daoConfigMap, and newSession
 * hands that map to DaoSession, so a DAO that is not registered here has no config in any session.
 * The schema version is DSBBaseColumn.DB_VERSION; raising it is what makes SQLiteOpenHelper call
 * onUpgrade.
 */
package com.dradelor.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradelor.tables.DSBBaseColumn;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version DSBBaseColumn.DB_VERSION): knows all DAOs and builds the config
 * map that DaoSession takes.
 */
public class DaoMaster extends AbstractDaoMaster {
	public static final int SCHEMA_VERSION = DSBBaseColumn.DB_VERSION;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		GroupCodeEntityDao.createTable(db, ifNotExists);
		ColumnEntityDao.createTable(db, ifNotExists);
		CityEntityDao.createTable(db, ifNotExists);
		CategoryEntityDao.createTable(db, ifNotExists);
		NewsReadEntityDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		GroupCodeEntityDao.dropTable(db, ifExists);
		ColumnEntityDao.dropTable(db, ifExists);
		CityEntityDao.dropTable(db, ifExists);
		CategoryEntityDao.dropTable(db, ifExists);
		NewsReadEntityDao.dropTable(db, ifExists);
	}

	/**
	 * Abstract because it implements only onCreate; every concrete helper must supply onUpgrade.
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs with false because onCreate sees a database with no tables, so any clash shows
			// up as an error instead of being skipped.
			createAllTables(db, false);
		}
	}

	/** WARNING: Drops all table on Upgrade! */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The drop happens whatever oldVersion and newVersion are, so going up even one
			// version empties the city, category, code, column and read-state tables before they
			// are recreated.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(GroupCodeEntityDao.class);
		registerDaoClass(ColumnEntityDao.class);
		registerDaoClass(CityEntityDao.class);
		registerDaoClass(CategoryEntityDao.class);
		registerDaoClass(NewsReadEntityDao.class);
	}

	@Override
	public DaoSession newSession() {
		// The default session uses a session-wide identity scope, so loading the same key twice in
		// one session returns the same object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}
