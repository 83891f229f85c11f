/*
 * Serialises tasks that share a tag, so at most one per tag runs at a time and the rest are
 * queued. start either claims the tag in the shared running list or appends a PendingCall. When a
 * running task finishes, its wrapping listener frees the tag and posts it to a dedicated handler
 * thread. That thread takes the oldest pending call with the tag and runs it through runTask. A
 * queued call with a positive waitTime is dropped with a timeout error if it is still waiting when
 * that time passes. All shared state is guarded by locking on the running list.
 */
package com.branelin.sdk.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.branelin.core.info.BranelinSDKError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class SingleTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends BaseTask<StartInfo, FinishMessage> {
    /**
     * Tags of tasks that are running now. This list is also the lock for pendingCalls and for
     * handler creation.
     */
    static List<Class<? extends SingleTask>> singleTaskTagRunningList = new ArrayList<>();
    /**
     * Calls waiting for their tag, in arrival order. Lookups take the first match, so calls of one
     * tag are picked in arrival order.
     */
    static LinkedList<PendingCall> pendingCalls = new LinkedList<>();
    static Handler looperHandler = null;
    static HandlerThread handlerThread = null;
    /**
     * Per instance and 0 by default, so only calls made through the four-argument runTask can time
     * out. Calls replayed from the queue start with 0.
     */
    long waitTime = 0;

    /**
     * Defaults to the concrete class, so instances of one class exclude each other. Overriding it
     * lets several classes share one slot.
     */
    protected Class<? extends SingleTask> getSingleTag() {
        return getClass();
    }

    @Override
    public void start(StartInfo info, FinishListner listener) {
        PendingCall pendingCall = null;
        SingleTaskFinishListener singleTaskFinishListener = null;
        synchronized (singleTaskTagRunningList) {
            // The check and the claim happen under one lock, so two concurrent starts of the same
            // tag cannot both proceed.
            if (singleTaskTagRunningList.contains(getSingleTag())) {
                pendingCall = new PendingCall(getSingleTag(), getClass(), info, listener);
                pendingCalls.add(pendingCall);
            } else {
                singleTaskFinishListener = new SingleTaskFinishListener(getSingleTag(), listener);
                singleTaskTagRunningList.add(getSingleTag());
            }
        }
        if (singleTaskFinishListener != null) {
            // The real listener is wrapped so the tag is released when the task reports its
            // result.
            super.start(info, singleTaskFinishListener);
        } else if (pendingCall != null && waitTime > 0) {
            final PendingCall pendingCallFinal = pendingCall;
            // 等待超时后，若调用仍在队列中则移除并回调超时错误
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    PendingCall timedOutCall = null;
                    synchronized (singleTaskTagRunningList) {
                        // The identity search tells whether the call is still queued. If checkNext
                        // already took it, nothing is reported here and the task runs normally.
                        for (PendingCall pendingCall : pendingCalls) {
                            if (pendingCall == pendingCallFinal) {
                                timedOutCall = pendingCallFinal;
                                break;
                            }
                        }
                        if (timedOutCall != null) {
                            pendingCalls.remove(timedOutCall);
                        }
                    }
                    if (timedOutCall != null) {
                        // For example, with waitTime 5000 and the running task still busy after
                        // five seconds, the caller receives this error and its call never runs.
                        new CallbackHelper(timedOutCall.getListener()).onError(BranelinSDKError.newBuilder(3).setMessage("SingleTaskTimeOut").setDomain("SDKErrorDomainSDKClient").build());
                    }
                }
            }).start();
        }
    }


    /**
     * Creates the handler thread lazily, with a second check inside the lock so only one is made,
     * and recreates it if it has died. Each finish posts one message for its tag, which starts at
     * most one pending call.
     */
    private static void checkNext(Class<? extends SingleTask> tag) {
        if (handlerThread == null || !handlerThread.isAlive()) {
            synchronized (singleTaskTagRunningList) {
                if (handlerThread == null || !handlerThread.isAlive()) {
                    handlerThread = new HandlerThread("SingleTaskThread");
                    handlerThread.start();
                    looperHandler = new Handler(handlerThread.getLooper()) {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 0) {
                                PendingCall call = null;
                                synchronized (singleTaskTagRunningList) {
                                    for (PendingCall pendingCall : pendingCalls) {
                                        if (pendingCall.getTag() == msg.obj) {
                                            call = pendingCall;
                                            break;
                                        }
                                    }
                                    if (call != null) {
                                        pendingCalls.remove(call);
                                    }
                                }
                                if (call != null) {
                                    // The three-argument runTask goes back through start on a new
                                    // instance. If another call of this tag claimed the slot in
                                    // the meantime, this call is queued again at the tail, now
                                    // with no wait time.
                                    runTask(call.getTaskClass(), call.getStartInfo(), call.getListener());
                                }
                            }
                        }
                    };
                }
            }
        }
        if (tag != null) {
            looperHandler.sendMessage(looperHandler.obtainMessage(0, tag));
        }
    }

    static class SingleTaskFinishListener implements FinishListner {
        FinishListner finishListener = null;
        Class<? extends SingleTask> runningTag = null;

        public SingleTaskFinishListener(Class<? extends SingleTask> tag, FinishListner listener) {
            finishListener = listener;
            runningTag = tag;
        }

        @Override
        public void onFinish(TaskResult result) {
            // The tag is freed before the next queued call is dispatched and before the caller is
            // told. The dispatched call then finds the slot free unless a fresh start claims it
            // first.
            synchronized (singleTaskTagRunningList) {
                singleTaskTagRunningList.remove(runningTag);
            }
            checkNext(runningTag);
            if (finishListener != null) {
                finishListener.onFinish(result);
            }
        }
    }

    protected SingleTask setWaitTime(long time) {
        waitTime = time;
        return this;
    }

    /**
     * waitTime is in milliseconds, passed to Thread.sleep. A value of 0 or less means a queued
     * call never times out.
     */
    public static <StartInfo extends BaseTaskStartInfo, FinishMessage, Task extends SingleTask<StartInfo, FinishMessage>> void runTask(Class<Task> taskClass, StartInfo info, long waitTime, FinishListner<FinishMessage> listener) {
        try {
            taskClass.newInstance().setWaitTime(waitTime).start(info, listener);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * tagClass picks the queue slot, while taskClass is the class instantiated when the call is
     * replayed.
     */
    private static class PendingCall {
        Class<? extends SingleTask> tagClass = null;
        Class<? extends SingleTask> taskClass = null;
        BaseTaskStartInfo startInfo;
        FinishListner listener;

        public PendingCall(Class<? extends SingleTask> tag, Class<? extends SingleTask> taskClass,
                           BaseTaskStartInfo startInfo, FinishListner listener) {
            this.tagClass = tag;
            this.taskClass = taskClass;
            this.startInfo = startInfo;
            this.listener = listener;
        }

        public Class<? extends SingleTask> getTaskClass() {
            return taskClass;
        }

        public BaseTaskStartInfo getStartInfo() {
            return startInfo;
        }

        public FinishListner getListener() {
            return listener;
        }

        public Class<? extends SingleTask> getTag() {
            return tagClass;
        }
    }
}
