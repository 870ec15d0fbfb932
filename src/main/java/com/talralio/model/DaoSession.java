/*
 * Opens one greenDAO session over the database that exposes the single short video DAO. Each
 * session gets its own copy of the master's DAO config and its own identity scope.
 */
package com.talralio.model;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO session holding the short video DAO.
 */
public class DaoSession extends AbstractDaoSession {
    private final ShortVideoInfoImplDao shortVideoInfoImplDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps this session's identity scope out of the master's shared config, so
        // sessions with different scope types do not affect each other.
        DaoConfig config = daoConfigMap.get(ShortVideoInfoImplDao.class).clone();
        config.initIdentityScope(type);
        shortVideoInfoImplDao = new ShortVideoInfoImplDao(config, this);
        // Maps the entity class to the DAO so that generic session calls made with a
        // ShortVideoInfoImpl reach this DAO.
        registerDao(ShortVideoInfoImpl.class, shortVideoInfoImplDao);
    }

    public ShortVideoInfoImplDao getShortVideoInfoImplDao() {
        return shortVideoInfoImplDao;
    }
}
