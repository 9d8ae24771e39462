/*
 * Stores a batch of events for one app. It runs CheckTask on them, converts them to records under
 * the app's current parent id and inserts them. It then dispatches a Result for the outcome, plus
 * an upload trigger when enabled and the count reaches the configured up size. It returns the
 * number of events passed in, not the number stored.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventEntity;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.util.NetUtils;

import java.util.List;

/**
 *
 * 任务逻辑:在数据库中保存记录
 *
 * 参数: List<Event> 需保存事件列表
 * 返回: Integer 传入事件的条数
 *
 */
public class StorageTask extends BaseTask<List<Event>,Integer> {

    private static final String TAG ="StorageTask";
    /**
     * 是否允许数据量触发上报
     */
    private boolean reportLimit = false;

    public StorageTask() {
        super("v-storage");
    }

    /**
     * @param triggerUploadEnable 是否支持数据触发上报事件
     */
    public StorageTask(boolean triggerUploadEnable) {
        this();
        this.reportLimit = triggerUploadEnable;
    }

    @Override
    protected Integer apply(List<Event> events) {
        if (Logger.ENABLED) {
            Logger.debug(TAG, "apply:" + events);
        }
        // Null or empty input returns 0 and dispatches no Result.
        if (null == events || events.size() == 0) {//数据为空
            return 0;
        }
        //执行检测任务
        new CheckTask(session,action).checkEvents(events);

            int parentId = session.getEventDatabase().getParentId(appId);
            //保存数据
            List<EventEntity> records = session.getEventConverter()
                    .toRecords(events, parentId);
            int totalCount = session.getEventDatabase().insertRecords(appId, records);
            if(Logger.ENABLED){
                Logger.info(TAG,"insert event of total count: "+totalCount);
            }
            // A negative count marks a failed insert, and the whole batch is recorded as failed.
            if(totalCount<0){
                //插入失败
                dataStore.recordFailure(records.size());
            }
            int mSize=session.getConfig().getUpSize();
            //reportLimit为false时，pageItemSize一直为false
            boolean pageItemSize= reportLimit&&totalCount >=mSize;
            if (pageItemSize &&NetUtils.isUploadEnabled()) {
                //满足数据触发条件，立即检查上报
                String reason = Logger.ENABLED?"storage count = "
                        + totalCount + ", upload data":null;
                dispatcher.dispatch(Result
                        .obtain()
                        .setupWithSub(appId, 300,"limitReport",reason));
            }
            // A count of zero or below gives 301.
            int resultCode=totalCount > 0 ?
                    300
                    : 301;
            String message=totalCount>0?"save data success!":"save events data failed ! ";
            dispatcher.dispatch(Result
                    .obtain()
                    .setupWithEvents(appId, events, resultCode,message));


        return events.size();
    }


}
