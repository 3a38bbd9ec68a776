/*
 * Maps Tally objects to rows of the SQLite table TALLY for greenDAO's AbstractDao, which calls
 * bindValues when writing and readKey/readEntity when turning query rows back into objects. The
 * column order is shared by three places: the Properties ordinals 0–12, the column list in
 * createTable, and the cursor offsets in both readEntity methods. Bind indexes are those ordinals
 * plus one, because SQLite statement parameters start at 1. Every column is nullable, and a null
 * field is left unbound so it is stored as NULL. The Boolean isCache is kept as an INTEGER 0 or 1.
 */
package com.lormevik.miaocai.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TALLY".
*/
public class TallyDao extends AbstractDao<Tally, Long> {

    public static final String TABLENAME = "TALLY";

    /**
     * Properties of entity Tally.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; only
         * Id is flagged as key, and its ordinal 0 must equal its cursor offset and its bind index
         * minus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginId = new Property(1, Integer.class, "loginId", false, "LOGIN_ID");
        public final static Property TallyId = new Property(2, Integer.class, "tallyId", false, "TALLY_ID");
        public final static Property AmountPaid = new Property(3, Float.class, "amountPaid", false, "AMOUNT_PAID");
        public final static Property FirstClassifyName = new Property(4, String.class, "firstClassifyName", false, "FIRST_CLASSIFY_NAME");
        public final static Property SecondClassifyName = new Property(5, String.class, "secondClassifyName", false, "SECOND_CLASSIFY_NAME");
        public final static Property Remarks = new Property(6, String.class, "remarks", false, "REMARKS");
        public final static Property AliTranNum = new Property(7, String.class, "aliTranNum", false, "ALI_TRAN_NUM");
        public final static Property TallyAdd = new Property(8, String.class, "tallyAdd", false, "TALLY_ADD");
        public final static Property SourcesOfSpending = new Property(9, String.class, "sourcesOfSpending", false, "SOURCES_OF_SPENDING");
        public final static Property TallyTime = new Property(10, String.class, "tallyTime", false, "TALLY_TIME");
        public final static Property CacheType = new Property(11, Integer.class, "cacheType", false, "CACHE_TYPE");
        public final static Property IsCache = new Property(12, Boolean.class, "isCache", false, "IS_CACHE");
    };


    public TallyDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to AbstractDao along with the table configuration.
     */
    public TallyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With the IF NOT EXISTS prefix the call succeeds on a database that already has the table
        // instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so an insert that
        // leaves it NULL gets a generated value, which updateKeyAfterInsert copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "'TALLY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LOGIN_ID' INTEGER," + // 1: loginId
                "'TALLY_ID' INTEGER," + // 2: tallyId
                "'AMOUNT_PAID' REAL," + // 3: amountPaid
                "'FIRST_CLASSIFY_NAME' TEXT," + // 4: firstClassifyName
                "'SECOND_CLASSIFY_NAME' TEXT," + // 5: secondClassifyName
                "'REMARKS' TEXT," + // 6: remarks
                "'ALI_TRAN_NUM' TEXT," + // 7: aliTranNum
                "'TALLY_ADD' TEXT," + // 8: tallyAdd
                "'SOURCES_OF_SPENDING' TEXT," + // 9: sourcesOfSpending
                "'TALLY_TIME' TEXT," + // 10: tallyTime
                "'CACHE_TYPE' INTEGER," + // 11: cacheType
                "'IS_CACHE' INTEGER);"); // 12: isCache
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS turns dropping a missing table into a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TALLY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Tally entity) {
        // Statements are reused between entities, and null fields below are skipped rather than
        // bound, so without this clear a null field would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so the row gets a rowid assigned by SQLite on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindLong(2, loginId);
        }
 
        Integer tallyId = entity.getTallyId();
        if (tallyId != null) {
            stmt.bindLong(3, tallyId);
        }
 
        Float amountPaid = entity.getAmountPaid();
        if (amountPaid != null) {
            // The Float is widened to double for a REAL column; 0.1f is stored as
            // 0.10000000149011612 and getFloat narrows it back to 0.1f.
            stmt.bindDouble(4, amountPaid);
        }
 
        String firstClassifyName = entity.getFirstClassifyName();
        if (firstClassifyName != null) {
            stmt.bindString(5, firstClassifyName);
        }
 
        String secondClassifyName = entity.getSecondClassifyName();
        if (secondClassifyName != null) {
            stmt.bindString(6, secondClassifyName);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(7, remarks);
        }
 
        String aliTranNum = entity.getAliTranNum();
        if (aliTranNum != null) {
            stmt.bindString(8, aliTranNum);
        }
 
        String tallyAdd = entity.getTallyAdd();
        if (tallyAdd != null) {
            stmt.bindString(9, tallyAdd);
        }
 
        String sourcesOfSpending = entity.getSourcesOfSpending();
        if (sourcesOfSpending != null) {
            stmt.bindString(10, sourcesOfSpending);
        }
 
        String tallyTime = entity.getTallyTime();
        if (tallyTime != null) {
            stmt.bindString(11, tallyTime);
        }
 
        Integer cacheType = entity.getCacheType();
        if (cacheType != null) {
            stmt.bindLong(12, cacheType);
        }
 
        Boolean isCache = entity.getIsCache();
        if (isCache != null) {
            // true is stored as 1 and false as 0; on reading, getShort != 0 treats any nonzero
            // value as true.
            stmt.bindLong(13, isCache ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a row whose Tally columns start partway along, and
        // a NULL _id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Tally readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its ordinal and passed to the constructor in column
        // order; the isNull checks keep SQL NULL as Java null instead of 0 or an empty string.
        Tally entity = new Tally( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // loginId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // tallyId
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // amountPaid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // firstClassifyName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // secondClassifyName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remarks
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // aliTranNum
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tallyAdd
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sourcesOfSpending
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tallyTime
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // cacheType
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // isCache
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Tally entity, int offset) {
        // Same column mapping as the constructor-based readEntity, but it fills an existing
        // instance instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTallyId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAmountPaid(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setFirstClassifyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSecondClassifyName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemarks(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAliTranNum(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTallyAdd(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSourcesOfSpending(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTallyTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCacheType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setIsCache(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Tally entity, long rowId) {
        // The rowid returned by the insert becomes the entity's id, so later updates and deletes
        // can find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Tally entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Tally entities can be updated in place.
        return true;
    }
    
}
