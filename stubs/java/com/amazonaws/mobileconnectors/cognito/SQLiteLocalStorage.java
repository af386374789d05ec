package com.amazonaws.mobileconnectors.cognito;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the Cognito Sync client stand-in (aws-android-sdk-cognito, not used: Amazon Software
 * License): the device's copy of every dataset, per identity, in the SQLite file cognito_sync.db.
 * A dataset's lastSyncCount is the service's sync count it last caught up with; -1 marks a dataset
 * deleted on the device and not yet deleted on the service.
 */
class SQLiteLocalStorage extends SQLiteOpenHelper {

    static final String UNKNOWN_IDENTITY_ID = "unknown";
    private static final String DB_NAME = "cognito_sync.db";
    private static SQLiteLocalStorage instance;

    static synchronized SQLiteLocalStorage getInstance(Context context) {
        if (instance == null)
            instance = new SQLiteLocalStorage(context);
        return instance;
    }

    private SQLiteLocalStorage(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE datasets (identity_id TEXT NOT NULL, dataset_name TEXT NOT NULL,"
                + " last_sync_count INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (identity_id, dataset_name))");
        db.execSQL("CREATE TABLE records (identity_id TEXT NOT NULL, dataset_name TEXT NOT NULL, key TEXT NOT NULL,"
                + " value TEXT, sync_count INTEGER NOT NULL DEFAULT 0, last_modified_date INTEGER,"
                + " device_last_modified_date INTEGER, modified INTEGER NOT NULL DEFAULT 0,"
                + " PRIMARY KEY (identity_id, dataset_name, key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized void createDataset(String identityId, String name) {
        ContentValues values = new ContentValues();
        values.put("identity_id", identityId);
        values.put("dataset_name", name);
        values.put("last_sync_count", 0);
        getWritableDatabase().insertWithOnConflict("datasets", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    synchronized long getLastSyncCount(String identityId, String name) {
        Cursor c = getReadableDatabase().rawQuery("SELECT last_sync_count FROM datasets WHERE identity_id = ? AND dataset_name = ?",
                new String[]{identityId, name});
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    synchronized void setLastSyncCount(String identityId, String name, long syncCount) {
        createDataset(identityId, name);
        ContentValues values = new ContentValues();
        values.put("last_sync_count", syncCount);
        getWritableDatabase().update("datasets", values, "identity_id = ? AND dataset_name = ?", new String[]{identityId, name});
    }

    synchronized Record getRecord(String identityId, String name, String key) {
        List<Record> list = query("identity_id = ? AND dataset_name = ? AND key = ?", new String[]{identityId, name, key});
        return list.isEmpty() ? null : list.get(0);
    }

    synchronized String getValue(String identityId, String name, String key) {
        Record record = getRecord(identityId, name, key);
        return record == null ? null : record.getValue();
    }

    synchronized List<Record> getRecords(String identityId, String name) {
        return query("identity_id = ? AND dataset_name = ?", new String[]{identityId, name});
    }

    synchronized List<Record> getModifiedRecords(String identityId, String name) {
        return query("identity_id = ? AND dataset_name = ? AND modified = 1", new String[]{identityId, name});
    }

    /**
     * A change made on the device: kept as modified with the sync count it was based on, so the next
     * sync pushes it.
     */
    synchronized void putValue(String identityId, String name, String key, String value) {
        createDataset(identityId, name);
        Record old = getRecord(identityId, name, key);
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("identity_id", identityId);
        values.put("dataset_name", name);
        values.put("key", key);
        values.put("value", value);
        values.put("sync_count", old == null ? 0 : old.getSyncCount());
        values.put("last_modified_date", now);
        values.put("device_last_modified_date", now);
        values.put("modified", 1);
        getWritableDatabase().insertWithOnConflict("records", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Records as the service holds them: they replace the device's copy and are no longer modified.
     */
    synchronized void putRecords(String identityId, String name, List<Record> records) {
        createDataset(identityId, name);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Record r : records) {
                ContentValues values = new ContentValues();
                values.put("identity_id", identityId);
                values.put("dataset_name", name);
                values.put("key", r.getKey());
                values.put("value", r.getValue());
                values.put("sync_count", r.getSyncCount());
                values.put("last_modified_date", r.getLastModifiedDate() == null ? null : r.getLastModifiedDate().getTime());
                values.put("device_last_modified_date", r.getDeviceLastModifiedDate() == null ? null : r.getDeviceLastModifiedDate().getTime());
                values.put("modified", 0);
                db.insertWithOnConflict("records", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deleted on the device: records go, the dataset stays marked (-1) until the service has deleted
     * it too.
     */
    synchronized void deleteDataset(String identityId, String name) {
        getWritableDatabase().delete("records", "identity_id = ? AND dataset_name = ?", new String[]{identityId, name});
        setLastSyncCount(identityId, name, -1);
    }

    synchronized void purgeDataset(String identityId, String name) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("records", "identity_id = ? AND dataset_name = ?", new String[]{identityId, name});
        db.delete("datasets", "identity_id = ? AND dataset_name = ?", new String[]{identityId, name});
    }

    /**
     * Data kept before the identity was known moves to the identity. Where the identity already holds
     * records of a dataset of that name, they stay and the earlier copy is dropped. Copies of other
     * identities stay under their own identity.
     */
    synchronized void changeIdentityId(String oldIdentityId, String newIdentityId) {
        if (!UNKNOWN_IDENTITY_ID.equals(oldIdentityId) || newIdentityId == null || newIdentityId.equals(oldIdentityId))
            return;
        SQLiteDatabase db = getWritableDatabase();
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT dataset_name FROM datasets WHERE identity_id = ?", new String[]{oldIdentityId});
        try {
            while (c.moveToNext())
                names.add(c.getString(0));
        } finally {
            c.close();
        }
        db.beginTransaction();
        try {
            for (String name : names) {
                boolean held;
                Cursor e = db.rawQuery("SELECT COUNT(*) FROM records WHERE identity_id = ? AND dataset_name = ?",
                        new String[]{newIdentityId, name});
                try {
                    held = e.moveToFirst() && e.getLong(0) > 0;
                } finally {
                    e.close();
                }
                // This differs from the AWS SDK's Cognito storage. When the identity already holds
                // a dataset of the same name, the SDK does not drop the earlier copy. It keeps
                // that copy as a separate merged dataset and reports it through
                // SyncCallback.onDatasetsMerged.
                String drop = held ? oldIdentityId : newIdentityId;
                db.delete("datasets", "identity_id = ? AND dataset_name = ?", new String[]{drop, name});
                db.delete("records", "identity_id = ? AND dataset_name = ?", new String[]{drop, name});
                ContentValues values = new ContentValues();
                values.put("identity_id", newIdentityId);
                db.update("datasets", values, "identity_id = ? AND dataset_name = ?", new String[]{oldIdentityId, name});
                db.update("records", values, "identity_id = ? AND dataset_name = ?", new String[]{oldIdentityId, name});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    synchronized void wipeData() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("records", null, null);
        db.delete("datasets", null, null);
    }

    private List<Record> query(String where, String[] args) {
        List<Record> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("records", new String[]{"key", "value", "sync_count",
                "last_modified_date", "device_last_modified_date", "modified"}, where, args, null, null, "key");
        try {
            while (c.moveToNext()) {
                list.add(new Record(c.getString(0), c.isNull(1) ? null : c.getString(1), c.getLong(2),
                        c.isNull(3) ? null : new Date(c.getLong(3)), c.isNull(4) ? null : new Date(c.getLong(4)),
                        c.getInt(5) == 1));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
