/*
 * Applies the outcome of an upload to stored events. A segment marked deleted is removed from the
 * event database and its session-store entry is released; any other segment has its rows updated.
 * The in-flight send counter that QueryTask raised for each segment it handed on is lowered once
 * for every non-null segment, whatever the database result. The segment is returned unchanged.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.event.EventSegment;
import com.vivo.analytics.core.log.Logger;

/**
 * 任务逻辑:在数据库中更新或清除记录
 *
 * 可变参数: EventSegment 事件数据段
 * 返回:Object 传入的参数{@link EventSegment}
 *
 */

public class UpdateStorageTask extends BaseTask<EventSegment,Object> {

    private static final String TAG ="UpdateStorageTask";

    public UpdateStorageTask() {
        super("v-update");
    }

    public UpdateStorageTask(String action) {
        super("v-update",action);
    }


    @Override
    protected Object apply(EventSegment segment) {
        if (Logger.ENABLED) {
            Logger.debug(TAG,"apply:" +
                    (segment == null ? "@null" : segment.entities));
        }
        // A null segment returns before the decrement below, so the sending count is left as it
        // is.
        if (null == segment) {
            return segment;
        }
        String name;
        int updateCount;
        // isDeleted() picks the operation, and name is used only in the failure log.
        if (segment.isDeleted()) {
            name = "delete";
            updateCount = session.getEventDatabase().deleteSegment(appId,
                    segment);
        } else {
            name = "update";
            updateCount = session.getEventDatabase().updateSegment(appId,
                    segment);
        }
        // The release happens only after a delete that changed at least one row. Entries are kept
        // by the segment's first event, its session.
        if (updateCount > 0) {
            if (segment.isDeleted()) {
                dataStore.findById(segment.session.getId()).release();
            }
        } else  {
            //更新或删除失败
            if (Logger.ENABLED) {
                Logger.error(TAG, name + " data failed!! ");
            }
        }
        //减少发送中的计数
        int delayVal = session.getSendingDelayCount().decrementAndGet();
        if (Logger.ENABLED) {
            Logger.info(TAG,"delay upload finished ,Decrement one sending delay , current : "+delayVal);
        }

        return segment;
    }




}
