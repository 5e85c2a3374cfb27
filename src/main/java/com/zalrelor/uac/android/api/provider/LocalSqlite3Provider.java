/*
 * Keeps one TKT entity per appId in a local SQLite table, stored as a string under a fixed name,
 * behind a process-wide instance from get(). putTKT turns the entity into a string, deletes any
 * row for that appId and name, then inserts a new one. getTKT checks that a row exists, reads its
 * value and passes it to TKTEntity.parse. The three TKT operations open a database, lock on the
 * instance, and close the database in a finally block. The other Provider methods only log a
 * warning and return a fixed true or null, without touching storage.
 */
package com.zalrelor.uac.android.api.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.zalrelor.uac.android.common.provider.Provider;
import com.zalrelor.uac.android.common.provider.RTKTEntity;
import com.zalrelor.uac.android.common.provider.TKTEntity;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;

import java.util.List;
import java.util.Set;

public class LocalSqlite3Provider extends SQLiteOpenHelper implements Provider {
    private static final String TAG = "LocalSqlite3Provider";

    private static final String DATABASE_NAME = "uac4app.db";

    /**
     * Changing this value makes onUpgrade drop and recreate the table, which loses every stored
     * row.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_METADATA = "user_online";

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_APPID = "appId";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_VALUE = "value";

    /**
     * Value written to the name column for each app's entry, so each appId has at most one such
     * row once putTKT has run.
     */
    private static final String KEY_TKT = "user.tkt";

    /**
     * Shared instance, created at most once by get under the class lock.
     */
    private static Provider provider = null;

    private LocalSqlite3Provider(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Failures are logged, not thrown, so a close inside a finally block cannot hide the caller's
     * result or its exception.
     */
    private void close(SQLiteDatabase db) {
        if (null != db) {
            try {
                db.close();
            } catch (Throwable e) {
                LOG.e(TAG, "[db:" + db.hashCode() + "] close failed(Throwable)", e);
            }
        }
    }

    /**
     * Only the first call uses the context, and a null context fails only then; later calls ignore
     * the argument. The application context is kept so the shared helper does not hold a
     * shorter-lived context.
     */
    public synchronized static Provider get(Context context) {
        if (null == provider) {
            context = context.getApplicationContext();
            provider = new LocalSqlite3Provider(context);
        }
        return provider;
    }

    /**
     * Returns the value of the first matching row, or null when no row matches or the query
     * throws. With duplicates no order is requested, so which row counts as first is up to SQLite.
     */
    private String getMeta(SQLiteDatabase db, String appId, String name) {
        String value = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_METADATA, new String[] { COLUMN_VALUE }, COLUMN_APPID + "=? AND " + COLUMN_NAME + "=?", new String[] { appId, name }, null, null, null);
            if (null != cursor) {
                if (cursor.getCount() > 1) {
                    LOG.w(TAG, "[appId:" + appId + "][name:" + name + "] there're " + cursor.getCount() + " meta datas");
                }

                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
                } else {
                    LOG.w(TAG, "[appId:" + appId + "][name:" + name + "] there's no meta data");
                }
            }
        } catch (Throwable e) {
            LOG.e(TAG, "[db:" + db.hashCode() + "][appId:" + appId + "][name:" + name + "] get meta data failed(Throwable)", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return value;
    }

    /**
     * Any query error is reported as false, so getTKT treats a failing lookup the same as a
     * missing entry.
     */
    private boolean isMetaPresent(SQLiteDatabase db, String appId, String name) {
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_METADATA, null, COLUMN_APPID + "=? AND " + COLUMN_NAME + "=?", new String[] { appId, name }, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                return true;
            }
        } catch (Throwable e) {
            LOG.e(TAG, "[db:" + db.hashCode() + "][appId:" + appId + "][name:" + name + "] query meta data failed(Throwable)", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * insert returns the new row id, or -1 on failure, so a positive id means success. Existing
     * rows are never replaced here, and callers remove the old row first.
     */
    private boolean putMeta(SQLiteDatabase db, String appId, String name, String value) {
        boolean result = false;
        ContentValues values = new ContentValues();

        try {
            values.put(COLUMN_APPID, appId);
            values.put(COLUMN_NAME, name);
            values.put(COLUMN_VALUE, value);

            if (db.insert(TABLE_METADATA, null, values) > 0) {
                result = true;
            } else {
                LOG.e(TAG, "[appId:" + appId + "][name:" + name + "] put meta failed");
            }
        } catch (Throwable e) {
            LOG.e(TAG, "[db:" + db.hashCode() + "][appId:" + appId + "][name:" + name + "] put meta failed(Throwable)", e);
        }
        return result;
    }

    /**
     * The table has no unique constraint on appId and name. Duplicates are kept out only by the
     * remove-then-insert order in putTKT.
     */
    private boolean recreateTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_METADATA);
        
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE ").append(TABLE_METADATA).append(" (").append(COLUMN_ID + " INTEGER PRIMARY KEY, ").append(COLUMN_APPID + " TEXT, ").append(COLUMN_NAME + " TEXT, ").append(COLUMN_VALUE + " TEXT").append(");");
        db.execSQL(sql.toString());
        return true;
    }

    /**
     * Returns true even when no row matched; false only when delete throws.
     */
    private boolean removeMeta(SQLiteDatabase db, String appId, String name) {
        boolean result = true;
        try {
            db.delete(TABLE_METADATA, COLUMN_APPID + "=? AND " + COLUMN_NAME + "=?", new String[] { appId, name });
        } catch (Throwable e) {
            LOG.e(TAG, "[db:" + db.hashCode() + "][appId:" + appId + "][name:" + name + "] remove meta failed(Throwable)", e);
            result = false;
        }
        return result;
    }

    public boolean clearRTKT() {
        LOG.w(TAG, "[method:clearRTKT] unsupported, nothing to do");
        return true;
    }

    public List getAccountHistory() {
        LOG.w(TAG, "[method:getAccountHistory] unsupported, nothing to do");
        return null;
    }

    /**
     * Delegates to getRTKT, so it always returns null.
     */
    public RTKTEntity getDefaultRTKT() {
        return getRTKT();
    }

    public Set getHistoryInputAccount() {
        LOG.w(TAG, "[method:getHistoryInputAccount] unsupported, nothing to do");
        return null;
    }

    public boolean getMetaBoolean(String key, boolean defaultValue) {
        LOG.w(TAG, "[method:getMetaBoolean] unsupported, nothing to do");
        return true;
    }

    public RTKTEntity getRTKT() {
        LOG.w(TAG, "[method:getRTKT] unsupported, nothing to do");
        return null;
    }

    /**
     * Locking on this orders reads with putTKT and removeTKT on the same instance. The finally
     * block closes the database even when the return inside the try runs.
     */
    public TKTEntity getTKT(String appId) {
        synchronized (this) {
            SQLiteDatabase db = getReadableDatabase();
            try {
                if (isMetaPresent(db, appId, KEY_TKT)) {
                    return TKTEntity.parse(getMeta(db, appId, KEY_TKT));
                }
            } finally {
                close(db);
            }
            return null;
        }
    }

    public Bundle getUserInfo(String appId) {
        LOG.w(TAG, "[method:getUserInfo] unsupported, nothing to do");
        return null;
    }

    public String getUserItem(String appId, String key) {
        LOG.w(TAG, "[method:getUserItem] unsupported, nothing to do");
        return null;
    }

    /**
     * SQLiteOpenHelper calls this when the database file is first created.
     */
    public void onCreate(SQLiteDatabase db) {
        recreateTables(db);
    }

    /**
     * Any version difference drops the table rather than migrating it. For example, going from 1
     * to 2 discards every stored entry.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion != oldVersion) {
            recreateTables(db);
        }
    }

    public boolean putAccountHistory(String appId, Bundle accountHistory) {
        LOG.w(TAG, "[method:putAccountHistory] unsupported, nothing to do");
        return true;
    }

    public boolean putMetaBoolean(String key, boolean value) {
        LOG.w(TAG, "[method:putMetaBoolean] unsupported, nothing to do");
        return true;
    }

    public boolean putRTKT(RTKTEntity rtkt) {
        LOG.w(TAG, "[method:putRTKT] unsupported, nothing to do");
        return true;
    }

    /**
     * An empty appId or a null tkt is rejected before any database is opened, and the method
     * returns false.
     */
    public boolean putTKT(String appId, TKTEntity tkt) {
        boolean result = true;
        if (TextUtils.empty(appId) || tkt == null) {
            LOG.e(TAG, "put tkt failed(illegal paramter)");
            result = false;
        } else {
            // Remove and insert run under one lock, so another locked call on this instance cannot
            // run between them.
            synchronized (this) {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    // Its result is ignored; the returned value comes only from putMeta.
                    removeMeta(db, appId, KEY_TKT);
                    // getTKT hands this same string to TKTEntity.parse when reading it back.
                    result = putMeta(db, appId, KEY_TKT, tkt.toString());
                } finally {
                    close(db);
                }
            }
        }
        return result;
    }

    public boolean putUserInfo(String appId, Bundle userInfo) {
        LOG.w(TAG, "[method:putUserInfo] unsupported, nothing to do");
        return true;
    }

    public boolean putUserItem(String appId, String key, String value) {
        LOG.w(TAG, "[method:putUserItem] unsupported, nothing to do");
        return true;
    }

    public boolean removeMetaBoolean(String key) {
        LOG.w(TAG, "[method:removeMetaBoolean] unsupported, nothing to do");
        return true;
    }

    /**
     * appId is not checked here, and the result is true even when nothing was deleted.
     */
    public boolean removeTKT(String appId) {
        boolean result = false;
        synchronized (this) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                result = removeMeta(db, appId, KEY_TKT);
            } finally {
                close(db);
            }
        }
        return result;
    }

    public boolean removeUserInfo(String appId) {
        LOG.w(TAG, "[method:removeUserInfo] unsupported, nothing to do");
        return true;
    }

    public boolean removeUserItem(String appId, String key) {
        LOG.w(TAG, "[method:removeUserItem] unsupported, nothing to do");
        return true;
    }

    /**
     * Returns null with no storage access, like getRTKT.
     */
    public RTKTEntity syncRTKT() {
        LOG.w(TAG, "[method:syncRTKT] unsupported, nothing to do");
        return null;
    }

    /**
     * Ignores both arguments and reports success.
     */
    public boolean updatePwd(String user, String pass) {
        LOG.w(TAG, "[method:updatePwd] unsupported, nothing to do");
        return true;
    }

    public boolean updateUser(String appId, String userInfo) {
        LOG.w(TAG, "[method:updateUser] unsupported, nothing to do");
        return true;
    }
}
