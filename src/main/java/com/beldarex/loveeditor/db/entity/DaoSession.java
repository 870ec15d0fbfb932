/*
 * Holds the single BannerInfoDao for one database session. The constructor copies that DAO's
 * shared config, gives the copy an identity scope of the requested type, builds the DAO on it and
 * registers it with the base session under BannerInfo. clear empties that scope's cached entities,
 * so later loads read from the database again.
 */
package com.beldarex.loveeditor.db.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO会话
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bannerInfoDaoConfig;

    private final BannerInfoDao bannerInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so that each session gets its own identity scope; if the map has no BannerInfoDao
        // entry, get returns null and the clone call throws.
        bannerInfoDaoConfig = daoConfigMap.get(BannerInfoDao.class).clone();
        bannerInfoDaoConfig.initIdentityScope(type);

        bannerInfoDao = new BannerInfoDao(bannerInfoDaoConfig, this);

        registerDao(BannerInfo.class, bannerInfoDao);
    }

    public void clear() {
        bannerInfoDaoConfig.clearIdentityScope();
    }

    public BannerInfoDao getBannerInfoDao() {
        return bannerInfoDao;
    }
}
