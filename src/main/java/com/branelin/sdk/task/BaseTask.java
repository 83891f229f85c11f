/*
 * Base for tasks whose work starts on the main thread and whose outcome reaches a listener as a
 * TaskResult, also posted to the main thread. start logs a task-start event when getTaskName is
 * non-null, then posts onStart with a CallbackHelper wrapping the listener. The subclass reports
 * its result through that helper, and only the first report is delivered. runTask builds a fresh
 * task instance by reflection for each call.
 */
package com.branelin.sdk.task;

import com.base.IPublic;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;

import java.util.HashMap;

import util.ThreadUtils;

public abstract class BaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> implements IPublic {

    public void start(final StartInfo info, final FinishListner listener) {
        if (getTaskName() != null) {
            // The event map is an anonymous HashMap subclass holding only taskName.
            BranelinSDKEvents.logSDKInfo("SDK_taskStart", new HashMap() {
                {
                    put("taskName", getTaskName());
                }
            }, new BranelinSDKModuleInfo("sdk", "task"));
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onStart(info, new CallbackHelper(listener));
            }
        });
    }

    /**
     * The task class needs an accessible no-argument constructor. If instantiation fails, the
     * error is only printed and the listener is never called.
     */
    public static <StartInfo extends BaseTaskStartInfo, FinishMessage, Task extends BaseTask<StartInfo, FinishMessage>> void runTask(Class<Task> taskClass, StartInfo info, FinishListner<FinishMessage> listener) {
        try {
            taskClass.newInstance().start(info, listener);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public abstract String getTaskName();

    protected abstract void onStart(StartInfo info, CallbackHelper callbackHelper);

    /**
     * Wraps one listener for one run; both outcomes are posted to the main thread before the
     * listener is called.
     */
    public class CallbackHelper {
        FinishListner<FinishMessage> finishListener = null;

        public CallbackHelper(FinishListner<FinishMessage> listener) {
            finishListener = listener;
        }

        public void onSuccess(FinishMessage finishMessage) {
            deliver(new TaskResult<FinishMessage>(finishMessage));
        }

        public void onError(BranelinSDKError error) {
            deliver(new TaskResult<FinishMessage>(error));
        }

        /**
         * The listener is cleared after the first delivery. Any later onSuccess or onError on the same
         * helper reaches no one.
         */
        private void deliver(final TaskResult<FinishMessage> result) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (finishListener != null) {
                        finishListener.onFinish(result);
                    }
                    finishListener = null;
                }
            });
        }
    }

    public interface FinishListner<FinishMessage> {
        void onFinish(TaskResult<FinishMessage> result);
    }

}
