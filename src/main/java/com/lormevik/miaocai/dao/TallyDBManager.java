/*
 * Gives access to the bill table through one DaoSession shared by every instance. The static
 * getDaoSession opens the database on first use, or reopens it when App.getInstance() returns a
 * different object. Each instance then keeps that session's TallyDao for queries and for the write
 * methods, which catch every exception, log it and report failure as false.
 */
package com.lormevik.miaocai.dao;

import android.content.Context;
import android.util.Log;

import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.global.Constants;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * 本地账单数据库(tally.db)的操作入口, 所有实例共用同一个DaoSession
 */
public class TallyDBManager {

    private static final String TAG = "TallyDBManager";

    private static DaoMaster.DevOpenHelper sHelper;
    private static DaoSession sDaoSession;
    //打开数据库时所用的Context, Application换了就重新打开
    private static Context sContext;

    private final TallyDao tallyDao;

    public TallyDBManager() {
        tallyDao = getDaoSession().getTallyDao();
    }

    /**
     * Synchronized so that two threads cannot both open a helper; the old helper is closed before
     * it is replaced.
     */
    private static synchronized DaoSession getDaoSession() {
        Context context = App.getInstance();
        if (sDaoSession == null || sContext != context) {
            if (sHelper != null) {
                sHelper.close();
            }
            sHelper = new DaoMaster.DevOpenHelper(context, Constants.DB_NAME, null);
            sDaoSession = new DaoMaster(sHelper.getWritableDatabase()).newSession();
            sContext = context;
        }
        return sDaoSession;
    }

    /**
     * 查询
     */
    public QueryBuilder<Tally> getQueryBuilder() {
        return tallyDao.queryBuilder();
    }

    /**
     * 插入或替换一条记录; 新记录的服务器端id(tallyId)已在本地时不再添加
     *
     * @return 得到行id时为true
     */
    public boolean insertOrReplace(Tally tally) {
        try {
            // Only new records (null id) with a nonzero tallyId are checked. For example, a new
            // record with tallyId 42 is refused when a row with tallyId 42 exists, while a record
            // with id 7 is replaced without the check.
            if (tally.getId() == null && tally.getTallyId() != 0
                    && tallyDao.queryBuilder().where(TallyDao.Properties.TallyId.eq(tally.getTallyId())).count() > 0) {
                return false;
            }
            return tallyDao.insertOrReplace(tally) != -1;
        } catch (Exception e) {
            Log.e(TAG, "insertOrReplace: ", e);
            return false;
        }
    }

    /**
     * 修改一条记录
     */
    public boolean update(Tally tally) {
        try {
            tallyDao.update(tally);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "update: ", e);
            return false;
        }
    }

    /**
     * 根据主键删除一条记录
     */
    public boolean deleteByKey(long id) {
        try {
            tallyDao.deleteByKey(id);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "deleteByKey: ", e);
            return false;
        }
    }

    /**
     * 删除全部记录
     */
    public boolean deleteAll() {
        try {
            tallyDao.deleteAll();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "deleteAll: ", e);
            return false;
        }
    }
}
