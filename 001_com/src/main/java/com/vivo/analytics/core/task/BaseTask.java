/*
 * Runs one step of a task chain on a TaskQueue, turning an input T into a result R. A task gets
 * its shared state from bindContext and its input from submit. When run, it calls apply and passes
 * the result on: directly on the same thread if the next task uses the same queue, otherwise by
 * submitting to that task's queue. interrupt clears the link, so a task that decides to stop ends
 * the chain after itself.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.CoreContext;
import com.vivo.analytics.core.callback.CallbackDispatcher;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.pipeline.TaskSession;
import com.vivo.analytics.core.pipeline.queue.TaskQueue;
import com.vivo.analytics.core.store.session.SessionStore;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 任务父类,T为任务参数类型,R为任务执行完成后的结果类型.
 *
 */
public abstract class BaseTask<T,R> implements Runnable{
    /**
     * 任务所在的队列
     */
    private TaskQueue taskQueue;


    /**
     * 当前任务所属的appId
     */
    protected String appId;

    /**
     * 任务的触发动作
     */
    String action;
    /**
     * 核心上下文
     */
    CoreContext config;

    /**
     * 会话,包含任务处理时使用的计数器、数据库等
     */
    TaskSession session;


    /**
     * {@link SessionStore}
     * 当前任务所属配置下存储的对象值
     */
    SessionStore.Session dataStore;
    /**
     * 任务名，用于计时及日志
     */
    private String taskName;

    /**
     * 上下文内容
     */
    TaskContext context;


    /**
     * Comes from the bound context. run uses it with no null check, so bindContext must happen
     * before run.
     */
    private ThreadTimer timer;

    /**
     * 下一任务,用于实现任务间的连接
     */
    private volatile BaseTask nextTask;
    /**
     * 任务参数
     */
    private T params;

    /**
     * 回调通知类
     */
    CallbackDispatcher dispatcher;
    private boolean cancelled;
    public static final String TAG="Task";

    BaseTask(String name) {
        this(name, null);
    }


    BaseTask(String name, String threadTag) {
        this(name, threadTag, null);
    }

    /**
     * appId is "" when no session is given, and run recomputes it from the session set by
     * bindContext.
     */
    BaseTask(String name, String threadTag, TaskSession session) {
        this.session = session;
        appId = session != null ? this.session.getConfig().getAppId() : "";
        //线程名称
        taskName = name;
        action=threadTag;
    }

    public BaseTask setTaskQueue(TaskQueue taskQueue){
        this.taskQueue=taskQueue;
        return this;
    }

    /**
     * Only clears the link: apply still returns normally, and run then logs completion instead of
     * passing the result on. The link stays cleared for any later run of this instance.
     */
    void interrupt() {
        if (Logger.ENABLED) {
            log("interrupt", false);
        }
        nextTask = null;
    }

    void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Replaces any session given to the constructor with the context's session.
     */
    public BaseTask bindContext(TaskContext context) {
        this.context = context;
        this.config = context.getConfig();
        this.session = context.getSession();
        this.dataStore = context.getDataStore();
        this.timer = context.timer;
        this.dispatcher = context.getDispatcher();
        return this;
    }

    void setNextTask(BaseTask task) {
        nextTask = task;
    }

    public String getTaskName() {
        return taskName;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // Also reached when an upstream task on the same queue returned null, because its result
        // is set here as params before this run is called.
        if (params == null) {
            if (Logger.ENABLED) {
                log("illegal state: null params!!!", true);
            }
            return;
        }
        // The check happens only when Logger's type check is enabled; otherwise any non-null
        // params pass.
        if (!isParamsValid(params)) {
            if (Logger.ENABLED) {
                log("illegal state, params type: " + params.getClass().getName()
                        + ",require type: " + getParamType().getName(), true);
            }
            return;
        }
        timer.startWithThreadName(taskName);
        appId = session != null ? this.session.getConfig().getAppId() : "";
        R result = apply(params);
        long useTime = timer.stop();
        if (Logger.ENABLED) {
            log("useTime: " + useTime + " ms", false);
        }
        // Same-queue chaining recurses, so N same-queue tasks nest N run calls on one thread's
        // stack.
        if (nextTask != null) {
            if (nextTask.taskQueue == taskQueue) {
                //同一队列,直接传入结果
                nextTask.params = result;
                //递归调用
                nextTask.run();
            } else {
                //提交到下一任务所在的队列
                nextTask.submit(result);
            }
        } else  {
            if (Logger.ENABLED) {
                log("complete", false);
            }
        }
    }

    /**
     * The queue must already be set through setTaskQueue. A second submit before the task runs
     * overwrites the stored params.
     */
    public void submit(T params) {
        this.params=params;
        taskQueue.enqueue(this);
    }

    private boolean isParamsValid(T params) {
        if (!Logger.isTypeCheckEnabled()) {
            return true;
        }
        // For a type argument such as List<Event> this checks only against List, so element types
        // are not verified.
        return getParamType().isInstance(params);
    }

    private boolean isResultValid(R result) {
        if (!Logger.isTypeCheckEnabled()) {
            return true;
        }
        return getResultType().isInstance(result);
    }

    protected abstract R apply(T args);

    private Class getParamType() {
        return resolveTypeArg(0);
    }

    private Class getResultType() {
        return resolveTypeArg(1);
    }


    /**
     * Reads the type arguments of the direct superclass only, so this works for classes that
     * extend BaseTask directly with concrete arguments. A class argument is returned as it is, and
     * a parameterized one is reduced to its raw class, e.g. List<Event> gives List. Every other
     * case returns Object.class.
     */
    private Class resolveTypeArg(int pos) {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            Type arg = types[pos];
            if (arg instanceof Class) {
                return (Class) arg;
            }
            if (arg instanceof ParameterizedType) {
                // 泛型参数本身带类型参数时取其原始类型
                Type rawType = ((ParameterizedType) arg).getRawType();
                if (rawType instanceof Class) {
                    return (Class) rawType;
                }
            }
        }
        return Object.class;
    }

    /**
     * Reads session.getEventType(), so logging needs a non-null session.
     */
    private void log(String what, boolean err) {
        String msg = new StringBuilder()
              .append(what)
              .append(",task: ").append(taskName).
                append(",appId:").append(appId).
                append(",eventType：").append(session.getEventType()).
                toString();
        if (err) {
            Logger.error(TAG, msg);
        } else {
            Logger.debug(TAG, msg);
        }
    }


}
