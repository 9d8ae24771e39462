/*
 * Opens extra.db at version 1, at a path from StoragePaths, and on creation builds one warn_params
 * table holding app id, event id and params text under an autoincrement key.
 */
package com.vivo.analytics.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import androidx.annotation.Keep;

import com.vivo.analytics.core.utils.StoragePaths;
import com.vivo.analytics.database.BaseDbHelper;

public class ExtraDBHelper extends BaseDbHelper {
    private static final String TAG = "ExtraDBHelper";
    private static final int VERSION = 1;
    private static final String DB_NAME = "extra.db";


    @Keep
    public ExtraDBHelper(Context context) {
        super(StoragePaths.getDatabasePath(context, DB_NAME), DB_NAME, VERSION, false);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS in the statement keeps this from failing on a file that already has the
        // table.
        executeSql(db, WarnParamsSchema.CREATE_TABLE_SQL);
    }

    /**
     * Nothing runs here yet, so raising VERSION would need matching migration code added in this
     * method.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // 版本未开始更新无需处理
    }


    /*
     * 建表语句
     */
    interface WarnParamsSchema {
        /**
         * The columns are all TEXT apart from the autoincrement _id, and nothing enforces
         * uniqueness of app_id or event_id.
         */
        String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + WarnParamsColumns.TABLE_NAME + " ("
                + WarnParamsColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + WarnParamsColumns.APP_ID + " TEXT, "
                + WarnParamsColumns.EVENT_ID + " TEXT, "
                + WarnParamsColumns.PARAMS + " TEXT "
                + ")";
    }

    /*
     * 表中的字段定义
     */
    interface WarnParamsColumns {
        String TABLE_NAME = "warn_params";
        String ID = BaseColumns._ID;
        String APP_ID = "app_id";
        String EVENT_ID = "event_id";
        String PARAMS = "params";
    }
}
