/*
 * Checks task running. BaseTask.runTask must hand back exactly one result, on the main looper. A
 * SingleTask runs one run at a time and queues later calls in call order, and a queued call fails
 * if it waits past its time. HeldTask records each CallbackHelper without answering, so the test
 * decides when a run finishes. recorder turns every result into the caller's name, adding ":" and
 * the client code on error. HeldTask.held is static, so it is cleared before each test.
 */
package com.branelin.sdk.task;

import static com.branelin.Callbacks.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.log.JMData;
import com.branelin.sdk.commond.Info.LogAnalyzeEventStartInfo;
import com.branelin.sdk.commond.task.CmdLogAnalyzeEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /** Holds each run open until the test finishes it through its CallbackHelper. */
    public static class HeldTask extends SingleTask<BaseTaskStartInfo, String> {
        /**
         * Static because runTask is given only the class, so the test never holds the instance
         * that receives onStart.
         */
        static final List<BaseTask.CallbackHelper> held = new ArrayList<>();

        @Override
        protected void onStart(BaseTaskStartInfo info, CallbackHelper callbackHelper) {
            held.add(callbackHelper);
        }

        @Override
        public String getTaskName() {
            return "HeldTask";
        }
    }

    private final List<String> results = new ArrayList<>();

    private BaseTask.FinishListner<String> recorder(final String name) {
        return new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                results.add(name + (result.isError() ? ":" + result.getError().getClientCode() : ""));
            }
        };
    }

    @Before
    public void clear() {
        HeldTask.held.clear();
    }

    @Test
    public void runTaskDeliversOneResultOnTheMainThread() throws Exception {
        final List<Boolean> onMain = new ArrayList<>();
        // runTask is called from a plain thread, so the Looper check in the listener proves the
        // result was moved to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseTask.runTask(CmdLogAnalyzeEvent.class, new LogAnalyzeEventStartInfo("e", null),
                        new BaseTask.FinishListner<Void>() {
                            @Override
                            public void onFinish(TaskResult<Void> result) {
                                onMain.add(result.isSuccess() && Looper.myLooper() == Looper.getMainLooper());
                            }
                        });
            }
        }).start();
        await(() -> !onMain.isEmpty());
        assertEquals(List.of(true), onMain);
    }

    @Test
    public void singleTaskRunsOnePerTagAndQueuesInOrder() throws Exception {
        int from = JMData.getEvents().size();
        BaseTask.runTask(HeldTask.class, new BaseTaskStartInfo(), recorder("A"));
        BaseTask.runTask(HeldTask.class, new BaseTaskStartInfo(), recorder("B"));
        BaseTask.runTask(HeldTask.class, new BaseTaskStartInfo(), recorder("C"));
        // Three calls give only one onStart: B and C wait behind A.
        assertEquals(1, HeldTask.held.size());
        // A named task logs its start once; a second result from the same helper reaches no one.
        Map<String, Object> start = JMData.getEvents().get(from);
        assertEquals("SDK_taskStart", start.get("event"));
        assertEquals("HeldTask", start.get("taskName"));

        HeldTask.held.get(0).onSuccess("a");
        // The repeated result is ignored; results below still holds only A.
        HeldTask.held.get(0).onSuccess("again");
        // Finishing A starts B, which shows up as a second held helper.
        await(() -> HeldTask.held.size() == 2);
        assertEquals(List.of("A"), results);
        HeldTask.held.get(1).onSuccess("b");
        await(() -> HeldTask.held.size() == 3);
        HeldTask.held.get(2).onSuccess("c");
        assertEquals(List.of("A", "B", "C"), results);
    }

    @Test
    public void queuedTaskFailsAfterItsWaitTime() throws Exception {
        BaseTask.runTask(HeldTask.class, new BaseTaskStartInfo(), recorder("A"));
        // B is queued behind the still open A with 50 as its wait time, and it fails with client
        // code 3 before A finishes.
        SingleTask.runTask(HeldTask.class, new BaseTaskStartInfo(), 50, recorder("B"));
        await(() -> !results.isEmpty());
        assertEquals(List.of("B:3"), results);

        HeldTask.held.get(0).onSuccess("a");
        // Advancing the main clock 100 ms after A finishes shows that the timed-out B is never
        // started: no second helper appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("B:3", "A"), results);
        assertEquals(1, HeldTask.held.size());
    }
}
