/*
 * Builds a TallyDao from a copy of the master's config for this session, sets that copy's identity
 * scope to the requested type, and registers the DAO for Tally entities.
 */
package com.lormevik.miaocai.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig tallyDaoConfig;

    private final TallyDao tallyDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope per session instead of changing the config shared
        // through daoConfigMap.
        tallyDaoConfig = daoConfigMap.get(TallyDao.class).clone();
        tallyDaoConfig.initIdentityScope(type);

        tallyDao = new TallyDao(tallyDaoConfig, this);

        registerDao(Tally.class, tallyDao);
    }
    
    public TallyDao getTallyDao() {
        return tallyDao;
    }

}
