/*
 * Upgrades four databases, each with its own file and version, and in three of them moves legacy
 * tables into per-suffix event tables. Every helper's onUpgrade falls through its switch, so an
 * old database runs each pending step in ascending order, and a failed step does not stop the next
 * one. Every step except the empty 2 to 3 step of the single-event helper wraps its SQL in a
 * transaction, catches any Throwable, returns false on failure and calls CloseUtils.close on the
 * database in its finally block. Step results are only logged, and only when Logger.DEBUG_LOG is
 * set. In the three migrating helpers, an earlier step renames the unsuffixed table using the
 * inherited tableSuffix, and a later step finds every suffixed copy through getTableSuffixes, so
 * the rename has to run first.
 */
package com.vivo.analytics.core.event;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.database.CloseUtils;

import java.util.List;

/**
 * Only a holder for the four helpers; its single field, TAG, is the log tag every helper uses.
 */
final class EventDbHelpers {
    private static final String TAG = "EventDBHelpers";

    /**
     * Migrates the legacy trace table of DataReportDB.db in two steps: 1 to 2 gives the table its
     * suffixed name, and 2 to 3 copies every suffixed trace table into an event table and drops
     * it.
     */
    static class DataReportDbHelper extends BaseDbHelper {
        /**
         * A new schema change needs VERSION raised and a matching case added to onUpgrade; case 2
         * is currently the last step and ends with the break.
         */
        private static final int VERSION = 3;

        public DataReportDbHelper(Context context, String table) {
            // The integer 101, the file name and VERSION are fixed here, while table comes from
            // the caller and is passed through to the base class.
            super(context, 101, "DataReportDB.db", VERSION, table);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // The cases fall through on purpose: a database at version 1 runs every later step in
            // order up to the current version, and a database at 2 starts at the second step.
            // newVersion is not read, and any other old version changes nothing.
            switch (oldVersion) {
                case 1:
                    // The result is only logged. The next step runs even if this one returned
                    // false.
                    boolean upgradeStatus1_2 = upgradeFrom1To2(db);
                    if (Logger.DEBUG_LOG) {
                        Logger.log(TAG, "onUpgrade() upgrade1_2: " + upgradeStatus1_2);
                    }
                case 2:
                    boolean upgradeStatus = upgradeFrom2To3(db);
                    if (Logger.DEBUG_LOG) {
                        Logger.log(TAG, "onUpgrade() upgrade2_3: " + upgradeStatus);
                    }
                    break;

                default:
                    break;
            }

        }

        /**
         * Adds origin_type and then renames the table to carry this helper's suffix. Later steps
         * address tables as the base name plus a suffix.
         */
        private boolean upgradeFrom1To2(SQLiteDatabase db) {
            // Both statements share one transaction; a Throwable from either is caught, so the
            // method returns false instead of throwing out of onUpgrade.
            try {
                db.beginTransaction();
                // The column is added while the table still has its unsuffixed name; the renamed
                // table keeps it, and the 2 to 3 copy reads origin_type from it.
                db.execSQL("ALTER TABLE " + TraceColumns.TABLE_NAME + " ADD COLUMN " + TraceColumns.ORIGIN_TYPE + " INTEGER");
                db.execSQL("ALTER TABLE " + TraceColumns.TABLE_NAME + " RENAME TO " + TraceColumns.TABLE_NAME + suffixOf(tableSuffix));

                // Reached only if both statements succeeded; if the rename throws, the transaction
                // is never marked successful.
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.DEBUG_LOG) {
                    Logger.log(TAG, "upgrade1_2" + "() exception!", t);
                }
            } finally {
                // Runs on both paths, after the return true as well as after the catch.
                CloseUtils.close(db);
            }
            // Reached only through the catch block.
            return false;
        }

        /**
         * Copies every suffixed trace table into the matching event table and then drops the trace
         * table. The suffix list is read before the transaction starts.
         */
        private boolean upgradeFrom2To3(SQLiteDatabase db) {
            // Starts true and is set false only in the catch, so a database with no suffixed trace
            // tables still reports success after the index drop.
            boolean status = true;
            // This call is outside the try, so an exception from it propagates out of onUpgrade
            // instead of turning into a false result.
            List<String> suffixList = getTableSuffixes(db, TraceColumns.TABLE_NAME);
            try {
                db.beginTransaction();
                // IF EXISTS keeps this from throwing when the index is absent, so a missing index
                // does not abort the whole transaction.
                db.execSQL("DROP INDEX IF EXISTS time_idx");

                // 迁移数据
                String traceTableName;
                String eventTableName;
                // Each suffix is handled completely before the next: add columns, remap types,
                // create the event table, copy rows, drop the trace table. An error in any suffix
                // ends the loop and reaches the catch.
                for (String suffix : suffixList) {
                    traceTableName = TraceColumns.TABLE_NAME + suffixOf(suffix);
                    // SQLite fills added columns with NULL for existing rows, so the event_id and
                    // data_size copied below are NULL for old rows.
                    db.execSQL("ALTER TABLE " + traceTableName + " ADD COLUMN " + TraceColumns.DATA_SIZE + " INTEGER");
                    db.execSQL("ALTER TABLE " + traceTableName + " ADD COLUMN " + TraceColumns.EVENT_ID + " TEXT");

                    // 1 -> 3;  2 -> 4 3 -> 2 4->1, in one statement so that each row is mapped once
                    db.execSQL("UPDATE " + traceTableName + " SET type = CASE type WHEN ? THEN ? WHEN ? THEN ?"
                            + " WHEN ? THEN ? WHEN ? THEN ? END WHERE type IN (?, ?, ?, ?)",
                            new Object[]{1, 3, 2, 4, 3, 2, 4, 1, 1, 2, 3, 4});

                    // Runs after the type remap, so copied rows carry the new values. Example: a
                    // trace row of type 1 is set to 3 by the CASE and lands with data_type 3,
                    // while a row of type 3 lands with 2. The event table must exist before the
                    // INSERT below.
                    createEventTable(db, suffix);
                    // The target is event plus the same suffix, so each trace table's rows go to
                    // exactly one event table.
                    eventTableName = "event" + suffixOf(suffix);

                    // The SELECT columns must stay in the same order as the INSERT list: trace
                    // type goes into data_type and the rest map by name.
                    db.execSQL("INSERT INTO " + eventTableName + " (event_id, data, parent_id, data_type, origin_type, created_at, data_size ) " +
                            "SELECT "
                            + TraceColumns.EVENT_ID + ", "
                            + TraceColumns.DATA + ", "
                            + TraceColumns.PARENT_ID + ", "
                            + TraceColumns.TYPE + ", "
                            + TraceColumns.ORIGIN_TYPE + ", "
                            + TraceColumns.CREATED_AT + ", "
                            + TraceColumns.DATA_SIZE
                            + " FROM " + traceTableName);

                    // Dropped only after its rows were inserted, inside the same transaction as
                    // the copy.
                    dropTable(db, TraceColumns.TABLE_NAME, suffix);
                }

                // Set once after every suffix is done, so a failure in any suffix leaves none of
                // the loop's changes marked for commit.
                db.setTransactionSuccessful();
            } catch (Throwable t) {
                status = false;
                if (Logger.DEBUG_LOG) {
                    Logger.log(TAG, "upgrade2_3" + "() exception!", t);
                }
            } finally {
                CloseUtils.close(db);
            }
            // True unless the catch ran.
            return status;
        }

        /**
         * Legacy column names of the trace table, read by the upgrade steps of this helper.
         */
        @Deprecated
        interface TraceColumns {
            String TABLE_NAME = "trace";
            String ID = "_id";
            String EVENT_ID = "event_id";
            String DATA = "data";
            String PARENT_ID = "parent_id";
            String TYPE = "type";
            String ORIGIN_TYPE = "origin_type";
            String CREATED_AT = "created_at";
            String DATA_SIZE = "data_size";
        }

    }

    /**
     * Same upgrade pattern as DataReportDbHelper, but with five versions and the single_event
     * table as the source.
     */
    static class SingleEventDbHelper extends BaseDbHelper {
        /**
         * Four steps, 1 to 2 through 4 to 5, so onUpgrade has cases 1 to 4.
         */
        private static final int VERSION = 5;

        public SingleEventDbHelper(Context context, String table) {
            // As in the other helpers, 102, the file name and VERSION are fixed, and table is
            // passed through to the base class.
            super(context, 102, "SingleEventDB.db", VERSION, table);
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            /*
              注意这里是switch...case穿透
             */
            switch (oldVersion) {
                // Example: a database at version 3 runs upgradeFrom3To4 and then upgradeFrom4To5
                // and logs two results. Case 4 has no break but falls only into default, which
                // breaks.
                case 1:
                    boolean upgradeStatus1_2 = upgradeFrom1To2(db);
                    if (Logger.DEBUG_LOG) {
                        Logger.log(TAG, "onUpgrade() upgrade1_2: " + upgradeStatus1_2);
                    }
                case 2:
                    boolean upgradeStatus2_3 = upgradeFrom2To3(db);
                    if (Logger.DEBUG_LOG) {
                        Logger.log(TAG, "onUpgrade() upgrade2_3: " + upgradeStatus2_3);
                    }
                case 3:
                    boolean upgradeStatus3_4 = upgradeFrom3To4(db);
                    if (Logger.DEBUG_LOG) {
                        Logger.log(TAG, "onUpgrade() upgrade3_4: " + upgradeStatus3_4);
                    }
                case 4:
                    boolean upgradeStatus4_5 = upgradeFrom4To5(db);
                    if (Logger.DEBUG_LOG) {
                        Logger.log(TAG, "onUpgrade() upgrade4_5: " + upgradeStatus4_5);
                    }
                default:
                    break;
            }

        }

        /**
         * Only adds data_size. Going from 2 to 3 changes nothing.
         */
        private boolean upgradeFrom1To2(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                // data_size is added while the table is still unsuffixed; the rename in 3 to 4
                // keeps it, and 4 to 5 copies it into the event table.
                db.execSQL("ALTER TABLE " + SingleEventDbColumns.TABLE_NAME + " ADD COLUMN " + SingleEventDbColumns.DATA_SIZE + " INTEGER");
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.DEBUG_LOG) {
                    Logger.log(TAG, "upgrade1_2" + "() exception!", t);
                }
            } finally {
                CloseUtils.close(db);
            }
            return false;
        }

        /**
         * Gives the fall-through chain a step for this version; it touches nothing and always
         * returns true.
         */
        private boolean upgradeFrom2To3(SQLiteDatabase db) {
            // 此版本无需迁移
            return true;
        }

        /**
         * Same transaction and failure handling as upgradeFrom1To2: a Throwable from either
         * statement makes it return false.
         */
        private boolean upgradeFrom3To4(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                db.execSQL("ALTER TABLE " + SingleEventDbColumns.TABLE_NAME + " ADD COLUMN " + SingleEventDbColumns.ORIGIN_TYPE + " INTEGER");
                // As in the trace upgrade, origin_type is added before the rename, so the suffixed
                // table already has it.
                db.execSQL("ALTER TABLE " + SingleEventDbColumns.TABLE_NAME + " RENAME TO " + SingleEventDbColumns.TABLE_NAME + suffixOf(tableSuffix));

                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.DEBUG_LOG) {
                    Logger.log(TAG, "upgrade3_4" + "() exception!", t);
                }
            } finally {
                CloseUtils.close(db);
            }
            return false;
        }

        /**
         * parent_id and event_id are added to each suffixed table first so the INSERT ... SELECT
         * below can read them. Both are NULL for rows that already existed.
         */
        private boolean upgradeFrom4To5(SQLiteDatabase db) {
            String eventTableName;
            String singleTableName;
            // Read before the transaction and outside the try, as in the trace upgrade.
            List<String> suffixList = getTableSuffixes(db, SingleEventDbColumns.TABLE_NAME);
            try {
                db.beginTransaction();

                for (String suffix : suffixList) {
                    singleTableName = SingleEventDbColumns.TABLE_NAME + suffixOf(suffix);
                    db.execSQL("ALTER TABLE " + singleTableName + " ADD COLUMN " + SingleEventDbColumns.PARENT_ID + " INTEGER");
                    db.execSQL("ALTER TABLE " + singleTableName + " ADD COLUMN " + SingleEventDbColumns.EVENT_ID + " TEXT");

                    // The new columns are still added to this table even though it is dropped
                    // right after.
                    if ("65".equals(suffix)) {
                        // 后缀为65的表不迁移数据，直接删除
                        dropTable(db, SingleEventDbColumns.TABLE_NAME, suffix);
                        // Skips the createEventTable and INSERT below, so rows of this table are
                        // not copied.
                        continue;
                    }

                    eventTableName = "event" + suffixOf(suffix);

                    // Creates the target before the INSERT writes into it.
                    createEventTable(db, suffix);
                    // Column mapping: single_task goes into data, single_event_type into
                    // data_type, and single_time into created_at.
                    db.execSQL("INSERT INTO " + eventTableName + " (event_id, data, parent_id, data_type, origin_type, created_at, data_size ) " +
                            "SELECT "
                            + SingleEventDbColumns.EVENT_ID + ", "
                            + SingleEventDbColumns.TASK + ", "
                            + SingleEventDbColumns.PARENT_ID + ", "
                            + SingleEventDbColumns.EVENT_TYPE + ", "
                            + SingleEventDbColumns.ORIGIN_TYPE + ", "
                            + SingleEventDbColumns.TIME + ", "
                            + SingleEventDbColumns.DATA_SIZE
                            + " FROM " + singleTableName);

                    // Dropped only after its rows are copied, in the same transaction.
                    dropTable(db, SingleEventDbColumns.TABLE_NAME, suffix);
                }


                // Marked once after all suffixes; any failure lands in the catch and returns false
                // with nothing marked.
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.DEBUG_LOG) {
                    Logger.log(TAG, "upgrade4_5" + "() exception!", t);
                }
            } finally {
                CloseUtils.close(db);
            }

            return false;
        }

        /**
         * Legacy column names of the single_event table as read by the 1 to 2, 3 to 4 and 4 to 5
         * steps.
         */
        @Deprecated
        interface SingleEventDbColumns {
            String TABLE_NAME = "single_event";
            String ID = "_id";
            String EVENT_ID = "event_id";
            String TASK = "single_task";
            String PARENT_ID = "parent_id";
            String EVENT_TYPE = "single_event_type";
            String ORIGIN_TYPE = "origin_type";
            String TIME = "single_time";
            String DATA_SIZE = "data_size";

        }

    }

    /**
     * Uses the same table name, single_event, as SingleEventDbHelper, but in its own database
     * file.
     */
    static class MonitorEventDbHelper extends BaseDbHelper {
        /**
         * Two steps, so onUpgrade ends with a break after case 2.
         */
        private static final int VERSION = 3;

        public MonitorEventDbHelper(Context context, String table) {
            // 103, MonitorEventDB.db and VERSION are fixed; table is passed through to the base
            // class.
            super(context, 103, "MonitorEventDB.db", VERSION, table);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 runs the rename and then the copy, version 2 only the copy, and any other
            // value does nothing.
            switch (oldVersion) {
                case 1:
                    boolean upgradeStatus1_2 = upgradeFrom1To2(db);
                    if (Logger.DEBUG_LOG) {
                        Logger.log(TAG, "onUpgrade() upgrade1_2: " + upgradeStatus1_2);
                    }
                case 2:
                    boolean upgradeStatus = upgradeFrom2To3(db);
                    if (Logger.DEBUG_LOG) {
                        Logger.log(TAG, "onUpgrade() upgrade2_3: " + upgradeStatus);
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Wrapped in a transaction like the other steps; a Throwable makes it return false.
         */
        private boolean upgradeFrom1To2(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                // This step only renames the table so it carries the helper's suffix, which the 2
                // to 3 step then looks up.
                db.execSQL("ALTER TABLE " + MonitorSingleEventColumns.TABLE_NAME + " RENAME TO " + MonitorSingleEventColumns.TABLE_NAME + suffixOf(tableSuffix));

                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.DEBUG_LOG) {
                    Logger.log(TAG, "upgrade1_2" + "() exception!", t);
                }
            } finally {
                CloseUtils.close(db);
            }
            return false;
        }

        /**
         * Adds the four columns the event table expects, copies each suffixed table into its event
         * table, then drops the source table.
         */
        private boolean upgradeFrom2To3(SQLiteDatabase db) {
            // 新增 event 表及字段
            List<String> suffixList = getTableSuffixes(db, MonitorSingleEventColumns.TABLE_NAME);
            // The try begins after the suffix lookup, so only failures inside the loop become a
            // false result.
            try {
                db.beginTransaction();
                String modEventTableSuffix;
                for (String suffix : suffixList) {
                    modEventTableSuffix = MonitorSingleEventColumns.TABLE_NAME + suffixOf(suffix);
                    // SQLite fills each added column with NULL for existing rows, so event_id,
                    // parent_id, origin_type and data_size arrive as NULL in the event table.
                    db.execSQL("ALTER TABLE " + modEventTableSuffix + " ADD COLUMN " + MonitorSingleEventColumns.PARENT_ID + " INTEGER");
                    db.execSQL("ALTER TABLE " + modEventTableSuffix + " ADD COLUMN " + MonitorSingleEventColumns.ORIGIN_TYPE + " INTEGER");
                    db.execSQL("ALTER TABLE " + modEventTableSuffix + " ADD COLUMN " + MonitorSingleEventColumns.DATA_SIZE + " INTEGER");
                    db.execSQL("ALTER TABLE " + modEventTableSuffix + " ADD COLUMN " + MonitorSingleEventColumns.EVENT_ID + " TEXT");

                    // The event table for this suffix must exist before the INSERT below.
                    createEventTable(db, suffix);
                    // 迁移数据
                    String eventTableName = "event" + suffixOf(suffix);
                    // Same column mapping as the single-event copy: single_task into data,
                    // single_event_type into data_type and single_time into created_at.
                    db.execSQL("INSERT INTO " + eventTableName + " (event_id, data, parent_id, data_type, origin_type, created_at, data_size ) " +
                            "SELECT "
                            + MonitorSingleEventColumns.EVENT_ID + ", "
                            + MonitorSingleEventColumns.TASK + ", "
                            + MonitorSingleEventColumns.PARENT_ID + ", "
                            + MonitorSingleEventColumns.EVENT_TYPE + ", "
                            + MonitorSingleEventColumns.ORIGIN_TYPE + ", "
                            + MonitorSingleEventColumns.TIME + ", "
                            + MonitorSingleEventColumns.DATA_SIZE
                            + " FROM " + modEventTableSuffix);

                    // Dropped after the copy, in the same transaction.
                    dropTable(db, MonitorSingleEventColumns.TABLE_NAME, suffix);
                }
                // Marked after every suffix; any failure returns false without reaching this call.
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.DEBUG_LOG) {
                    Logger.log(TAG, "upgrade2_3" + "() exception!", t);
                }
            } finally {
                CloseUtils.close(db);
            }

            return false;
        }

        /**
         * Legacy names of this database's single_event table, read only by the upgrade steps
         * above.
         */
        @Deprecated
        interface MonitorSingleEventColumns {
            String TABLE_NAME = "single_event";
            String ID = "_id";
            String EVENT_ID = "event_id";
            String TASK = "single_task";
            String PARENT_ID = "parent_id";
            String EVENT_TYPE = "single_event_type";
            String ORIGIN_TYPE = "origin_type";
            String TIME = "single_time";
            String DATA_SIZE = "data_size";
        }

    }

    /**
     * The deprecated table names below are used only by the 2 to 3 upgrade, which drops them.
     */
    static class SelfDataDbHelper extends BaseDbHelper {

        /**
         * Two steps, so onUpgrade has cases 1 and 2.
         */
        private static final int VERSION = 3;

        /**
         * These are instance fields, set on each construction and passed by name to dropTable in
         * upgradeFrom2To3.
         */
        @Deprecated
        String successTable = "success_event";
        @Deprecated
        String deletedTable = "deleted_event";
        @Deprecated
        String writeFailedTable = "write_failed_event";
        @Deprecated
        String createdTable = "created_event";
        @Deprecated
        String dataCostTable = "data_cost";
        @Deprecated
        String httpExceptionTable = "http_exception_event";

        public SelfDataDbHelper(Context context, String table) {
            // 104, SelfData.db and VERSION are fixed; table is passed through to the base class.
            super(context, 104, "SelfData.db", VERSION, table);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Version 1 runs the empty 1 to 2 step and falls into the drops; version 2 runs only
            // the drops.
            switch (oldVersion) {
                case 1:
                    boolean upgradeStatus1_2 = upgradeFrom1To2(db);
                    if (Logger.DEBUG_LOG) {
                        Logger.log(TAG, "onUpgrade() upgrade1_2: " + upgradeStatus1_2);
                    }
                case 2:
                    boolean upgradeStatus = upgradeFrom2To3(db);
                    if (Logger.DEBUG_LOG) {
                        Logger.log(TAG, "onUpgrade() upgrade2_3: " + upgradeStatus);
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Makes no schema change. It returns true unless the transaction calls throw.
         */
        private boolean upgradeFrom1To2(SQLiteDatabase db) {
            // Only a begin and mark-successful pair, so the version 1 path still has a step to
            // run.
            try {
                db.beginTransaction();


                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.DEBUG_LOG) {
                    Logger.log(TAG, "upgrade1_2" + "() exception!", t);
                }
            } finally {
                CloseUtils.close(db);
            }
            return false;
        }

        private boolean upgradeFrom2To3(SQLiteDatabase db) {
            // 删除旧表
            try {
                db.beginTransaction();

                // All six drops share one transaction, so a failure leaves every table in place
                // and returns false.
                dropTable(db, successTable, "");
                // Each call passes an empty suffix, unlike the per-suffix drops in the other
                // helpers.
                dropTable(db, deletedTable, "");
                dropTable(db, writeFailedTable, "");
                dropTable(db, createdTable, "");
                dropTable(db, dataCostTable, "");
                dropTable(db, httpExceptionTable, "");

                // Marked only after all six drops return without throwing.
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.DEBUG_LOG) {
                    Logger.log(TAG, "upgrade2_3" + "() exception!", t);
                }
            } finally {
                CloseUtils.close(db);
            }
            return false;
        }

    }

}
