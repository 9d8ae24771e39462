/*
 * Picks the next batch of stored events to upload for one app. It first applies a cap on
 * outstanding batches, then checks for an invalid identifier, disabled reporting, the network type
 * and the traffic limit. Each blocked case dispatches a Result code and interrupts the chain.
 * Otherwise it reads at most 50 records, counts the batch as in flight and returns it for the next
 * task.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.event.EventSegment;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.util.NetUtils;
import com.vivo.analytics.core.util.UploadLimits;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 参数: Integer 查询任务参数
 * 返回: EventSegment   查询的数据段{@link EventSegment}
 */
public class QueryTask extends BaseTask<Integer,EventSegment>{

    private static final String TAG ="QueryTask";
    public QueryTask() {
        super("v-query");
    }
    public QueryTask(String action) {
        super("v-query",action);
    }
    @Override
    protected EventSegment apply(Integer queryCount) {
        final int eventType = session.getEventType();

        // This shared session counter grows with each batch handed out and is reset to 0 once it
        // reaches UploadLimits.DELAY_THRESHOLD.
        final AtomicInteger connectionIdle = session.getAtomicCounter(11);
        final int connectionCount = connectionIdle.get();
        EventSegment segment = null;
        if (connectionCount >= UploadLimits.DELAY_THRESHOLD) {
            connectionIdle.set(0);
            // Past the threshold, the query goes on only if no batch is still counted as sending
            // and the action is not "uploadDelayContinue". For example, a sending count of 0 with
            // action "uploadDelayContinue" gives canUse true and isDelayContinue true, so
            // noUseDelayConnection is true and the task stops without dispatching a Result.
            boolean canUseDelayConnection = session.getSendingDelayCount().get() == 0;
            boolean isDelayContinue = "uploadDelayContinue".equals(action);
            boolean noUseDelayConnection = !(canUseDelayConnection && !isDelayContinue);
            if (Logger.ENABLED) {
                Logger.info(TAG, "no delay connection can use," +
                        "  appId: "+this.appId +", eventType: "+eventType+" , action"+this.action+
                        ", still sending delay count : " + session.getSendingDelayCount().get() +
                        (noUseDelayConnection ? " can not send " : ""));
            }

            if (noUseDelayConnection) {
                interrupt();
                return null;
            }
        }

        if (Logger.ENABLED) {
            Logger.debug(TAG, "apply():50" +
                    ", appId: " + this.appId +
                    ", eventType: " + eventType);
        }
        int netType = NetUtils.getNetType();
        //非法的identifier
        if (config.getEventQueue().isInvalidIdentifier()) {
            sendResult(appId,eventType,"intercept upload data for invalid identifier: ",
                    404);
        }else if (session.getConfig().isReportDisabled()) {
            //不支持
            interrupt();
            String reason = "intercept upload data for disable report: " + appId + "," + eventType;
            dispatcher.dispatch(Result
                    .obtain()
                    .setupWithSub(appId,
                            406,action,reason));
        } else if(session.getConfig().isNetTypeAllowed(netType) || session.getConfig().isDelayNetTypeAllowed(netType)) {
            String reason = "limit by netType:" + netType + "," + appId + "," + eventType;
            interrupt();
            dispatcher.dispatch(Result
                    .obtain()
                    .setupWithSub(appId,
                            401,action,reason));

        }
        //拦截日志上报
        else if (session.getTrafficLimiter().checkTrafficLimit(0, session.getConfig(), netType)) {
            interrupt();
            dispatcher.dispatch(Result
                    .obtain()
                    .setupWithSub(appId, 407,action, "upload failed for traffic status limit !"));
        }else{
            new CheckTask(session,action).checkCount(50);
            final int totalCount = session.getEventDatabase().getEventCount(appId);

            if (totalCount <= 0) {
                //数据为空
                reportNullData(appId,eventType);
            } else {
                //获取前50条数据
                segment = session.getEventDatabase()
                        .getEventSegment(appId, 50);


                if (segment == null || segment.entities.isEmpty()) {//查询数据为空或报错
                    reportNullData(appId,eventType);
                } else {//数据不为空
                    // Both counters grow only when a non-empty batch is handed out. The sending
                    // count is the one the threshold check reads.
                    int currentCount=session.getSendingDelayCount().incrementAndGet();
                    connectionIdle.getAndIncrement();
                            if (Logger.ENABLED) {
                        Logger.info(TAG, " appId: "+this.appId +", eventType: "+eventType+" add one delay connection , current connection : "+connectionIdle.get()+" , "+currentCount+" is sending");
                    }

                    // For example, 120 stored and a batch of 50 leave 70, so a 1001 Result with
                    // action "uploadDelayContinue" is dispatched. With exactly 50 stored,
                    // leftCount is 0 and nothing is dispatched.
                    final int leftCount = totalCount - segment.entities.size();
                    if (Logger.ENABLED) {
                        Logger.debug(TAG, "query data: " + appId + ","
                                + eventType + ","
                                + segment.entities.size() +
                                " , still has " + leftCount);
                    }
                    if (leftCount > 0) {//是否还有剩余数据
                        dispatcher.dispatch(Result.obtain().setupWithSub(appId,1001,
                                "uploadDelayContinue",
                                ""));
                    }
                }

            }
        }
        // The result is null in every blocked case. An empty non-null segment can be returned, but
        // the chain was already interrupted by then.
        return segment;
    }

    private void reportNullData(String appId,int eventType){
        sendResult(appId,eventType,"null data: " + appId + "," + eventType,210);
    }

    /**
     * Interrupts before dispatching, so the chain ends whatever the code is.
     */
    private void sendResult(String appId,int eventType,String reason, int code) {
        super.interrupt();
        dispatcher.dispatch(Result
                .obtain()
                .setupWithSub(appId, code,action, reason));

    }


}
