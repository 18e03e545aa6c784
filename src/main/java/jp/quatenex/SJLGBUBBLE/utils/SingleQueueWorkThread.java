/*
 * Runs queued Runnables in order on one named background thread per string ID. Three static maps
 * keyed by ID hold the task queue, the thread and its runner, and every change to them happens
 * under one shared lock. Tasks are queued with addWork and a thread is started by runQueuedWorks.
 * The runner drains the queue and, on finding it empty, unregisters the ID so the next run starts
 * a new thread. waitNextWorking detaches the current thread without dropping queued tasks, while
 * removeWorksAll drops everything.
 */
package jp.quatenex.SJLGBUBBLE.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SingleQueueWorkThread {
    private static HashMap<String, Thread> sWorkThreads = new HashMap<String, Thread>();
    private static HashMap<String, WorkRunner> sWorkRunners = new HashMap<String, WorkRunner>();
    private static ConcurrentHashMap<String, ConcurrentLinkedQueue<Runnable>> sWorkLists = new ConcurrentHashMap<String, ConcurrentLinkedQueue<Runnable>>();
    private static Object sLock = new Object();

    /**
     * Task loop for one ID; it polls under the lock but runs each task outside it, so a long task
     * does not block callers adding work.
     */
    private static class WorkRunner implements Runnable {
        private String mThreadId;
        private boolean mStopFlag = false;

        public WorkRunner(String threadId) {
            mThreadId = threadId;
        }

        public void stopWorking() {
            synchronized (sLock) {
                mStopFlag = true;
            }
        }

        @Override
        public void run() {
            while (true) {
                Runnable runnable = null;
                synchronized (sLock) {
                    // Both exits are checked only between tasks, so a running task finishes first;
                    // interrupted() also clears the thread's interrupt flag.
                    if (mStopFlag || Thread.interrupted()) {
                        return;
                    }
                    Queue<Runnable> workList = sWorkLists.get(mThreadId);
                    if (workList == null) {
                        removeWorksAll(mThreadId);
                        return;
                    }
                    runnable = workList.poll();
                    if (runnable == null) {
                        Thread thread = sWorkThreads.get(mThreadId);
                        // Only the registered thread cleans up; a runner detached by
                        // waitNextWorking finds a newer thread or none here and leaves that state
                        // alone.
                        if (thread == Thread.currentThread()) {
                            removeWorksAll(mThreadId);
                        }
                        return;
                    }
                }
                runnable.run();
            }
        }
    }

    public static void runQueuedWorks(String threadId) {
        synchronized (sLock) {
            Thread thread = sWorkThreads.get(threadId);
            // Does nothing if a thread is already registered for the ID; that thread will pick up
            // work added since.
            if (thread == null) {
                WorkRunner workRunner = new WorkRunner(threadId);
                sWorkRunners.put(threadId, workRunner);
                thread = new Thread(workRunner, threadId);
                thread.setName(threadId);
                sWorkThreads.put(threadId, thread);
                thread.start();
            }
        }
    }

    /**
     * The detached runner stops after its current task and queued tasks stay, so a later
     * runQueuedWorks starts a fresh thread on them.
     */
    public static void waitNextWorking(String threadId) {
        synchronized (sLock) {
            sWorkThreads.remove(threadId);
            WorkRunner runner = sWorkRunners.remove(threadId);
            if (runner != null) {
                runner.stopWorking();
            }
        }
    }

    public static void addWork(String threadId, Runnable runnable) {
        synchronized (sLock) {
            ConcurrentLinkedQueue<Runnable> workList = sWorkLists.get(threadId);
            if (workList == null) {
                workList = new ConcurrentLinkedQueue<Runnable>();
                sWorkLists.put(threadId, workList);
            }
            workList.add(runnable);
        }
    }

    public static void addWorkAndRun(String threadId, Runnable runnable) {
        // The lock is reentrant, so holding it across both nested calls makes the add and the
        // start one step as seen by other callers and the runner.
        synchronized (sLock) {
            addWork(threadId, runnable);
            runQueuedWorks(threadId);
        }
    }

    public static void removeWorksAll(String threadId) {
        synchronized (sLock) {
            Thread thread = sWorkThreads.get(threadId);
            if (thread != null) {
                // Interrupts without waiting: a running task still finishes, and the runner then
                // exits at its next check or on finding its queue gone.
                thread.interrupt();
            }
            sWorkThreads.remove(threadId);
            sWorkRunners.remove(threadId);
            Collection<Runnable> workList = sWorkLists.get(threadId);
            if (workList != null) {
                workList.clear();
            }
            sWorkLists.remove(threadId);
        }
    }

}
