/*
 * Four helpers, each tied to its own database file and schema version, move an old schema forward
 * one version at a time. Each onUpgrade switches on the stored version and falls through the
 * cases, so a database at version 1 runs every later step in order. Most steps run their SQL
 * inside a transaction and return a boolean that is only written to the debug log, so a failed
 * step does not stop the steps after it. The migrations rename tables to per-app names, add
 * columns, copy legacy trace and single-event rows into per-app event tables made by
 * createEventTable, and drop the legacy tables.
 */
package com.vivo.analytics.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import androidx.annotation.Keep;

import com.vivo.analytics.core.log.SdkLogger;
import com.vivo.analytics.database.SqliteUtils;

import java.util.List;

/** 数据库操作的辅助方法类 */
final class EventDBHelpers {
    /**
     * Shared by the debug logs of all four nested helpers.
     */
    private static final String TAG = "EventDBHelpers";

    static class TraceDBHelper extends EventDbHelperBase {
        private static final int VERSION = 3;

        @Keep
        public TraceDBHelper(Context context, String authority) {
            // The file name and VERSION go to the base constructor, and authority is passed on
            // unchanged.
            super(context, 101, "DataReportDB.db", VERSION, authority);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // The cases fall through: oldV 1 runs 1->2 and then 2->3, and oldV 2 runs only 2->3.
            // Any other value, including the current version, hits default and changes nothing.
            // newV is never read.
            switch (oldV) {
                case 1:
                    // The result is only logged. A false here does not prevent the 2->3 step from
                    // running next.
                    boolean upgrade1_2 = upgrade1To2(db);
                    if (SdkLogger.debugEnabled) {
                        SdkLogger.debug(TAG, "onUpgrade() upgrade1_2: " + upgrade1_2);
                    }
                case 2:
                    boolean upgrade2_3 = upgrade2To3(db);
                    if (SdkLogger.debugEnabled) {
                        SdkLogger.debug(TAG, "onUpgrade() upgrade2_3: " + upgrade2_3);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Adds origin_type while the table is still named trace, then renames it to trace plus the
         * suffix for this helper's appId. This is the per-app name that 2->3 builds for each app
         * id. Any exception returns false, and the finally block still ends the transaction.
         */
        private boolean upgrade1To2(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                db.execSQL("ALTER TABLE trace ADD COLUMN " + TraceColumns.ORIGIN_TYPE + " INTEGER");
                db.execSQL("ALTER TABLE trace RENAME TO trace" + getTableSuffix(appId));
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (SdkLogger.debugEnabled) {
                    SdkLogger.debug(TAG, "upgrade1_2() exception!", e);
                }
                return false;
            } finally {
                SqliteUtils.endTransaction(db);
            }

            return true;
        }

        private boolean upgrade2To3(SQLiteDatabase db) {
            boolean res = true;

            // App ids are read before the transaction begins, so this query runs outside it. With
            // an empty list the loop does nothing, and only the index drop is committed.
            List<String> appIds = queryAppIds(db, TraceColumns.TABLE_NAME);
            try {
                db.beginTransaction();

                // 删除旧索引
                db.execSQL("DROP INDEX IF EXISTS time_idx");
                // setTransactionSuccessful comes only after this loop, so an exception while
                // handling any app skips the success mark for all of them.
                for (String appId : appIds) {
                    String table = "trace" + getTableSuffix(appId);
                    // 升级数据库
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + TraceColumns.DATA_SIZE + " INTEGER");
                    // event_id and data_size are added because the INSERT below selects them, and
                    // existing rows hold NULL in both. The type remap that follows is a single
                    // CASE statement because separate updates would chain, so an original 1 would
                    // become 3 and then 2. Its WHERE clause leaves other type values alone, which
                    // a CASE without ELSE would otherwise set to NULL.
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + TraceColumns.EVENT_ID + " TEXT");

                    // 按原值一次性转换 type：1->3, 2->4, 3->2, 4->1
                    db.execSQL("UPDATE " + table + " SET " + TraceColumns.TYPE + " = CASE " + TraceColumns.TYPE
                            + " WHEN 1 THEN 3 WHEN 2 THEN 4 WHEN 3 THEN 2 WHEN 4 THEN 1 END WHERE "
                            + TraceColumns.TYPE + " IN (1, 2, 3, 4)");

                    // 创建新表
                    createEventTable(db, appId);

                    // 转录到新表
                    String eventTable = "event" + getTableSuffix(appId);
                    // Columns are copied by position: type fills data_type and created_at keeps
                    // its name. The old _id is not selected, so trace row ids are not carried into
                    // the event table.
                    db.execSQL("INSERT INTO " + eventTable
                            + " (event_id, data, parent_id, data_type, origin_type, created_at, data_size ) SELECT "
                            + TraceColumns.EVENT_ID + ", " + TraceColumns.DATA
                            + ", " + TraceColumns.PARENT_ID + ", " + TraceColumns.TYPE + ", " + TraceColumns.ORIGIN_TYPE
                            + ", " + TraceColumns.CREATED_AT + ", " + TraceColumns.DATA_SIZE + " FROM " + table);

                    // 删除旧表
                    dropTable(db, TraceColumns.TABLE_NAME, appId);
                }

                // Reached only when every app's table was extended, copied and dropped without an
                // exception.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The caller only logs this false, and the schema stays where the interrupted
                // transaction left it.
                res = false;
                if (SdkLogger.debugEnabled) {
                    SdkLogger.debug(TAG, "upgrade2_3() exception!", e);
                }
            } finally {
                SqliteUtils.endTransaction(db);
            }
            return res;
        }

        /**
         * Column names of the trace table before version 3, used only to build the migration SQL
         * in this helper.
         */
        @Deprecated
        interface TraceColumns {
            String TABLE_NAME = "trace";
            String ID = BaseColumns._ID;
            String EVENT_ID = "event_id";
            String DATA = "data";
            String PARENT_ID = "parent_id";
            String TYPE = "type";
            String ORIGIN_TYPE = "origin_type";
            String CREATED_AT = "created_at";
            String DATA_SIZE = "data_size";
        }
    }

    static class SingleDBHelper extends EventDbHelperBase {
        private static final int VERSION = 5;

        @Keep
        public SingleDBHelper(Context context, String authority) {
            // The file name and VERSION go to the base constructor, and authority is passed on
            // unchanged.
            super(context, 102, "SingleEventDB.db", VERSION, authority);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // oldV 1 runs all four steps in order and oldV 4 runs only the last one. Values
            // outside 1 to 4 change nothing.
            switch (oldV) {
                case 1:
                    boolean upgrade1_2 = upgrade1To2(db);
                    if (SdkLogger.debugEnabled) {
                        SdkLogger.debug(TAG, "onUpgrade() upgrade1_2: " + upgrade1_2);
                    }
                case 2:
                    boolean upgrade2_3 = upgrade2To3(db);
                    if (SdkLogger.debugEnabled) {
                        SdkLogger.debug(TAG, "onUpgrade() upgrade2_3: " + upgrade2_3);
                    }
                case 3:
                    boolean upgrade3_4 = upgrade3To4(db);
                    if (SdkLogger.debugEnabled) {
                        SdkLogger.debug(TAG, "onUpgrade() upgrade3_4: " + upgrade3_4);
                    }
                case 4:
                    boolean upgrade4_5 = upgrade4To5(db);
                    if (SdkLogger.debugEnabled) {
                        SdkLogger.debug(TAG, "onUpgrade() upgrade4_5: " + upgrade4_5);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Runs against the bare name single_event, because the per-app rename happens later in
         * 3->4.
         */
        private boolean upgrade1To2(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                db.execSQL("ALTER TABLE single_event ADD COLUMN " + SingleEventColumns.DATA_SIZE + " INTEGER");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (SdkLogger.debugEnabled) {
                    SdkLogger.debug(TAG, "upgrade1_2() exception!", e);
                }
                return false;
            } finally {
                SqliteUtils.endTransaction(db);
            }
            return true;
        }

        /**
         * Returning true keeps the fall-through chain at one call per version.
         */
        private boolean upgrade2To3(SQLiteDatabase db) {
            // 此版本无需升级操作
            return true;
        }

        /**
         * Adds origin_type before the rename, so the ALTER still targets the bare single_event
         * name. The rename must come before 4->5, which builds per-app names with getTableSuffix.
         */
        private boolean upgrade3To4(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                // 增加 origin_type 标识位
                db.execSQL("ALTER TABLE single_event ADD COLUMN " + SingleEventColumns.ORIGIN_TYPE + " INTEGER");
                // single_event -> single_event_appId
                db.execSQL("ALTER TABLE single_event RENAME TO single_event" + getTableSuffix(appId));
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (SdkLogger.debugEnabled) {
                    SdkLogger.debug(TAG, "upgrade1_2() exception!", e);
                }
                return false;
            } finally {
                SqliteUtils.endTransaction(db);
            }
            return true;
        }

        private boolean upgrade4To5(SQLiteDatabase db) {
            // Read outside the transaction, as in the trace migration. With an empty list only an
            // empty transaction is committed.
            List<String> appIds = queryAppIds(db, SingleEventColumns.TABLE_NAME);
            try {
                db.beginTransaction();
                // For appId "65" the two columns are still added and the table is then dropped
                // without any INSERT, so its rows reach no event table. Every other app id is
                // copied before its drop.
                for (String appId : appIds) {
                    // 单条上升到合一表
                    String oldTable = "single_event" + getTableSuffix(appId);
                    // 合并增加 parent_id
                    db.execSQL("ALTER TABLE " + oldTable + " ADD COLUMN " + SingleEventColumns.PARENT_ID + " INTEGER");
                    // 合并增加 event_id
                    db.execSQL("ALTER TABLE " + oldTable + " ADD COLUMN " + SingleEventColumns.EVENT_ID + " TEXT");
                    // 跳过 appId 为 65 的表
                    if (!"65".equals(appId)) {
                        // 合并新建合表
                        String newTable = "event" + getTableSuffix(appId);
                        // 新建合表
                        createEventTable(db, appId);
                        // 合并导入数据
                        db.execSQL("INSERT INTO " + newTable
                                + " (event_id, data, parent_id, data_type, origin_type, created_at, data_size ) SELECT "
                                + SingleEventColumns.EVENT_ID + ", " + SingleEventColumns.DATA + ", "
                                + SingleEventColumns.PARENT_ID + ", " + SingleEventColumns.EVENT_TYPE + ", "
                                + SingleEventColumns.ORIGIN_TYPE + ", " + SingleEventColumns.TIME + ", "
                                + SingleEventColumns.DATA_SIZE + " FROM " + oldTable);
                    }
                    // 删除旧表
                    dropTable(db, SingleEventColumns.TABLE_NAME, appId);
                }
                // Marks the whole loop successful only after every app id has finished without an
                // exception.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (SdkLogger.debugEnabled) {
                    SdkLogger.debug(TAG, "upgrade1_2() exception!", e);
                }
                return false;
            } finally {
                SqliteUtils.endTransaction(db);
            }
            return true;
        }

        /**
         * Legacy single_event column names. In the INSERT, DATA, EVENT_TYPE and TIME fill data,
         * data_type and created_at.
         */
        @Deprecated
        interface SingleEventColumns {
            String TABLE_NAME = "single_event";
            String ID = BaseColumns._ID;
            String EVENT_ID = "event_id";
            String DATA = "single_task";
            String PARENT_ID = "parent_id";
            String EVENT_TYPE = "single_event_type";
            String ORIGIN_TYPE = "origin_type";
            String TIME = "single_time";
            String DATA_SIZE = "data_size";
        }
    }

    static class MonitorDBHelper extends EventDbHelperBase {
        private static final int VERSION = 3;

        @Keep
        public MonitorDBHelper(Context context, String authority) {
            // The file name and VERSION go to the base constructor, and authority is passed on
            // unchanged.
            super(context, 103, "MonitorEventDB.db", VERSION, authority);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // oldV 1 runs both steps and oldV 2 only the second. Other values change nothing.
            switch (oldV) {
                case 1:
                    boolean upgrade1_2 = upgrade1To2(db);
                    if (SdkLogger.debugEnabled) {
                        SdkLogger.debug(TAG, "onUpgrade() upgrade1_2: " + upgrade1_2);
                    }
                case 2:
                    boolean upgrade2_3 = upgrade2To3(db);
                    if (SdkLogger.debugEnabled) {
                        SdkLogger.debug(TAG, "onUpgrade() upgrade2_3: " + upgrade2_3);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Only renames the table. No column is added at this version, so 2->3 must add all four
         * columns the INSERT selects.
         */
        private boolean upgrade1To2(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                // single_event -> single_event_appId
                db.execSQL("ALTER TABLE single_event RENAME TO single_event" + getTableSuffix(appId));
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (SdkLogger.debugEnabled) {
                    SdkLogger.debug(TAG, "upgrade1_2() exception!", e);
                }
                return false;
            } finally {
                SqliteUtils.endTransaction(db);
            }
            return true;
        }

        private boolean upgrade2To3(SQLiteDatabase db) {
            // The app id list is read before the transaction begins. Unlike SingleDBHelper, no app
            // id is skipped here.
            List<String> appIds = queryAppIds(db, SingleEventColumns.TABLE_NAME);
            try {
                db.beginTransaction();
                // One transaction covers every app. A failure in any app skips
                // setTransactionSuccessful and returns false.
                for (String appId : appIds) {
                    // 单条上升到合一表
                    String oldTable = "single_event" + getTableSuffix(appId);
                    // 合并增加 parent_id
                    db.execSQL("ALTER TABLE " + oldTable + " ADD COLUMN " + SingleEventColumns.PARENT_ID + " INTEGER");
                    // 合并增加 origin_type
                    db.execSQL("ALTER TABLE " + oldTable + " ADD COLUMN " + SingleEventColumns.ORIGIN_TYPE + " INTEGER");
                    // 合并增加 data_size
                    db.execSQL("ALTER TABLE " + oldTable + " ADD COLUMN " + SingleEventColumns.DATA_SIZE + " INTEGER");
                    // 合并增加 event_id
                    db.execSQL("ALTER TABLE " + oldTable + " ADD COLUMN " + SingleEventColumns.EVENT_ID + " TEXT");
                    // 新建合表
                    createEventTable(db, appId);
                    // 合并导入数据
                    String newTable = "event" + getTableSuffix(appId);
                    // Same positional mapping as the single-event migration, with single_task
                    // going into data and single_time into created_at.
                    db.execSQL("INSERT INTO " + newTable
                            + " (event_id, data, parent_id, data_type, origin_type, created_at, data_size ) SELECT "
                            + SingleEventColumns.EVENT_ID + ", " + SingleEventColumns.DATA + ", "
                            + SingleEventColumns.PARENT_ID + ", " + SingleEventColumns.EVENT_TYPE + ", "
                            + SingleEventColumns.ORIGIN_TYPE + ", " + SingleEventColumns.TIME + ", "
                            + SingleEventColumns.DATA_SIZE + " FROM " + oldTable);
                    // 删除旧表
                    dropTable(db, SingleEventColumns.TABLE_NAME, appId);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (SdkLogger.debugEnabled) {
                    SdkLogger.debug(TAG, "upgrade1_2() exception!", e);
                }
                return false;
            } finally {
                SqliteUtils.endTransaction(db);
            }
            return true;
        }

        /**
         * The same names as SingleDBHelper.SingleEventColumns, declared again inside this helper.
         */
        @Deprecated
        interface SingleEventColumns {
            String TABLE_NAME = "single_event";
            String ID = BaseColumns._ID;
            String EVENT_ID = "event_id";
            String DATA = "single_task";
            String PARENT_ID = "parent_id";
            String EVENT_TYPE = "single_event_type";
            String ORIGIN_TYPE = "origin_type";
            String TIME = "single_time";
            String DATA_SIZE = "data_size";
        }
    }

    static class WarnDBHelper extends EventDbHelperBase {
        private static final int VERSION = 3;
        /**
         * Instance fields holding legacy table names, read only by upgrade2To3 when it drops those
         * tables.
         */
        @Deprecated
        String successEvent = "success_event";
        @Deprecated
        String deletedEvent = "deleted_event";
        @Deprecated
        String writeFailedEvent = "write_failed_event";
        @Deprecated
        String createdEvent = "created_event";
        @Deprecated
        String dataCost = "data_cost";
        @Deprecated
        String httpExceptionEvent = "http_exception_event";

        @Keep
        public WarnDBHelper(Context context, String authority) {
            // The file name and VERSION go to the base constructor, and authority is passed on
            // unchanged.
            super(context, 104, "SelfData.db", VERSION, authority);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // oldV 1 falls through into 2->3, so both steps run.
            switch (oldV) {
                case 1:
                    boolean upgrade1_2 = upgrade1To2(db);
                    if (SdkLogger.debugEnabled) {
                        SdkLogger.debug(TAG, "onUpgrade() upgrade1_2: " + upgrade1_2);
                    }
                case 2:
                    boolean upgrade2_3 = upgrade2To3(db);
                    if (SdkLogger.debugEnabled) {
                        SdkLogger.debug(TAG, "onUpgrade() upgrade2_3: " + upgrade2_3);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Opens a transaction and marks it successful without running any statements, so the 1->2
         * step makes no schema change.
         */
        private boolean upgrade1To2(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (SdkLogger.debugEnabled) {
                    SdkLogger.debug(TAG, "upgrade1_2() exception!", e);
                }
                return false;
            } finally {
                SqliteUtils.endTransaction(db);
            }

            return true;
        }

        /**
         * Drops all six legacy tables in one transaction, passing "" as the app id each time. An
         * exception on any drop skips the success mark and returns false.
         */
        private boolean upgrade2To3(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                dropTable(db, successEvent, "");
                dropTable(db, deletedEvent, "");
                dropTable(db, writeFailedEvent, "");
                dropTable(db, createdEvent, "");
                dropTable(db, dataCost, "");
                dropTable(db, httpExceptionEvent, "");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (SdkLogger.debugEnabled) {
                    SdkLogger.debug(TAG, "upgrade1_2() exception!", e);
                }
                return false;
            } finally {
                SqliteUtils.endTransaction(db);
            }

            return true;
        }
    }
}
