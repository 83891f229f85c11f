/*
 * Forwards each ResumeCallback call to a wrapped callback through a Handler, so the wrapped
 * callback runs on the handler's thread in call order, whatever thread made the call. With a null
 * callback no handler is created, and every call is dropped.
 */
package com.branelin.sdk.apkupdate.download;

import android.os.Handler;
import android.os.Message;

public class ResumeCallbackBus implements ResumeCallback{

    ResumeCallback callback = null;

    Handler handler;

    /**
     * These are compile-time constants, which lets CallbackHandler use them as switch case labels.
     */
    private final int msgPercent = 0;
    private final int msgText = 1;
    private final int msgProgress = 2;
    private final int msgComplete = 3;
    private final int msgError = 4;

    /**
     * Handler() binds to the Looper of the constructing thread, so the callbacks run on that
     * thread. On a thread without a Looper, this constructor throws.
     */
    public ResumeCallbackBus(ResumeCallback callback) {
        this.callback = callback;
        if (this.callback != null) {
            handler = new CallbackHandler();
        }
    }

    @Override
    public void onPercent(int percent) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(msgPercent, percent));
        }
    }

    @Override
    public void onStatus(String status) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(msgText, status));
        }
    }

    /**
     * max and progress travel in arg1 and arg2, and CallbackHandler reads them back in the same
     * order.
     */
    @Override
    public void onProgress(int max, int progress) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(msgProgress, max, progress));
        }
    }

    @Override
    public void onComplete() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(msgComplete));
        }
    }

    @Override
    public void onError(int error) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(msgError, error));
        }
    }

    /**
     * Switches on the message code to call the matching method on the wrapped callback; codes it
     * does not know are ignored.
     */
    class CallbackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback == null) {
                return;
            }

            switch (msg.what) {
                case msgPercent:
                    callback.onPercent((Integer) msg.obj);
                    break;

                case msgText:
                    callback.onStatus((String) msg.obj);
                    break;

                case msgProgress:
                    callback.onProgress(msg.arg1, msg.arg2);
                    break;

                case msgComplete:
                    callback.onComplete();
                    break;

                case msgError:
                    callback.onError((Integer) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }
}
