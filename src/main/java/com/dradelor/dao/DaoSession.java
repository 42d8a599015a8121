/*
 * greenDAO session that builds one DAO per entity table from a shared config map. The constructor
 * clones each config, gives the clone an identity scope of the requested type, builds the DAO on
 * that clone and registers it under its entity class. clear empties all five identity scopes,
 * dropping cached entity instances without touching database rows.
 */
package com.dradelor.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig groupCodeEntityDaoConfig;
	private final DaoConfig columnEntityDaoConfig;
	private final DaoConfig cityEntityDaoConfig;
	private final DaoConfig categoryEntityDaoConfig;
	private final DaoConfig newsReadEntityDaoConfig;

	private final GroupCodeEntityDao groupCodeEntityDao;
	private final ColumnEntityDao columnEntityDao;
	private final CityEntityDao cityEntityDao;
	private final CategoryEntityDao categoryEntityDao;
	private final NewsReadEntityDao newsReadEntityDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// Cloning keeps this session's identity scope apart from the shared map entries, so
		// sessions built from one map do not share cached entities; a map lacking one of the five
		// DAO classes makes get return null and this chain throw NullPointerException.
		groupCodeEntityDaoConfig = daoConfigMap.get(GroupCodeEntityDao.class)
				.clone();
		groupCodeEntityDaoConfig.initIdentityScope(type);

		columnEntityDaoConfig = daoConfigMap.get(ColumnEntityDao.class).clone();
		columnEntityDaoConfig.initIdentityScope(type);

		cityEntityDaoConfig = daoConfigMap.get(CityEntityDao.class).clone();
		cityEntityDaoConfig.initIdentityScope(type);

		categoryEntityDaoConfig = daoConfigMap.get(CategoryEntityDao.class)
				.clone();
		categoryEntityDaoConfig.initIdentityScope(type);

		newsReadEntityDaoConfig = daoConfigMap.get(NewsReadEntityDao.class)
				.clone();
		newsReadEntityDaoConfig.initIdentityScope(type);

		// DAOs are built only after their configs have identity scopes, so each DAO is handed an
		// initialised scope.
		groupCodeEntityDao = new GroupCodeEntityDao(groupCodeEntityDaoConfig,
				this);
		columnEntityDao = new ColumnEntityDao(columnEntityDaoConfig, this);
		cityEntityDao = new CityEntityDao(cityEntityDaoConfig, this);
		categoryEntityDao = new CategoryEntityDao(categoryEntityDaoConfig, this);
		newsReadEntityDao = new NewsReadEntityDao(newsReadEntityDaoConfig, this);

		// Registering maps each entity class to its DAO so the inherited session methods such as
		// insert, load and delete can dispatch by the entity's type.
		registerDao(GroupCodeEntity.class, groupCodeEntityDao);
		registerDao(ColumnEntity.class, columnEntityDao);
		registerDao(CityEntity.class, cityEntityDao);
		registerDao(CategoryEntity.class, categoryEntityDao);
		registerDao(NewsReadEntity.class, newsReadEntityDao);
	}

	public void clear() {
		groupCodeEntityDaoConfig.getIdentityScope().clear();
		columnEntityDaoConfig.getIdentityScope().clear();
		cityEntityDaoConfig.getIdentityScope().clear();
		categoryEntityDaoConfig.getIdentityScope().clear();
		newsReadEntityDaoConfig.getIdentityScope().clear();
	}

	public GroupCodeEntityDao getGroupCodeEntityDao() {
		return groupCodeEntityDao;
	}

	public ColumnEntityDao getColumnEntityDao() {
		return columnEntityDao;
	}

	public CityEntityDao getCityEntityDao() {
		return cityEntityDao;
	}

	public CategoryEntityDao getCategoryEntityDao() {
		return categoryEntityDao;
	}

	public NewsReadEntityDao getNewsReadEntityDao() {
		return newsReadEntityDao;
	}

}
