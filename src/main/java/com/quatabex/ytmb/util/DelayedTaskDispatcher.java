/*
 * Posts delayed Runnables on a Handler without the queued message holding them strongly. Each task
 * is wrapped in a WeakTaskRunnable that holds both the task and its TaskNode only through weak
 * references. The node is linked into a lock-protected doubly linked list that starts at head.
 * That list is what keeps the node, and so the task, reachable while the dispatcher lives. When
 * the wrapper runs, it unlinks its node and then runs the task if it still exists. A dispatcher
 * built with a callback passes messages to that callback only while it has not been collected.
 */
package com.quatabex.ytmb.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 避免Handler和Runnable导致的内存泄漏
 * <p>
 * 原理：使用WeakReference持有任务，任务节点存入由Lock保护的双向链表中，
 * 通过自定义的Handler分发.
 */

public class DelayedTaskDispatcher {
    /**
     * Sentinel node with a null task. Real nodes are always inserted right after it, so the list
     * holds the newest nodes first.
     */
    final TaskNode head;
    private final WeakCallbackHandler handler;
    /**
     * One lock is shared by every node of this dispatcher, so inserts and unlinks on neighboring
     * nodes are serialized.
     */
    private Lock lock;

    /**
     * 初始化锁、链表头和Handler
     */
    public DelayedTaskDispatcher() {
        lock = new ReentrantLock();
        head = new TaskNode(lock, null);
        handler = new WeakCallbackHandler();
    }

    /**
     * 使用弱引用持有的回调处理消息
     *
     * @param callback 消息回调
     */
    public DelayedTaskDispatcher(Handler.Callback callback) {
        lock = new ReentrantLock();
        head = new TaskNode(lock, null);
        // The callback is held weakly, so once it is collected, handleMessage drops messages.
        handler = new WeakCallbackHandler(new WeakReference<Handler.Callback>(callback));
    }


    /**
     * 将任务加入链表并包装
     *
     * @param r 任务
     * @return 处理之后的任务
     */
    private WeakTaskRunnable enqueue(Runnable r) {
        Objects.requireNonNull(r, "Runnable can't be null");
        TaskNode node = new TaskNode(lock, r);
        // Linking here is what keeps the node strongly reachable. Without it, the weakly held
        // wrapper could lose its task before the delay ends.
        head.insert(node);
        return node.runnable;
    }

    /**
     * 执行一个有延时要求的执行
     *
     * @param r           任务
     * @param delayMillis 延时时间
     * @return boolean
     */
    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(enqueue(r), delayMillis);
    }

    /**
     * 安全引用的handler
     */
    private static class WeakCallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        WeakCallbackHandler() {
            this.callbackRef = null;
        }

        WeakCallbackHandler(WeakReference<Callback> callbackWeakReference) {
            this.callbackRef = callbackWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            // With the no-argument constructor there is no callback, and every message is ignored.
            if (callbackRef == null) {
                return;
            }
            final Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    static class TaskNode {
        final Runnable task;
        final WeakTaskRunnable runnable;
        Lock lock;
        TaskNode prev;
        TaskNode next;

        public TaskNode(Lock lock, Runnable task) {
            this.task = task;
            this.lock = lock;
            this.runnable = new WeakTaskRunnable(new
                    WeakReference<Runnable>(task),
                    new WeakReference<>(this));
        }

        public void insert(TaskNode newNode) {
            lock.lock();
            try {
                // Splices newNode between this node and its old successor, fixing all four links
                // under the shared lock.
                if (next != null) {
                    next.prev = newNode;
                }
                newNode.next = next;
                next = newNode;
                newNode.prev = this;
            } finally {
                lock.unlock();
            }
        }

        public WeakTaskRunnable unlink() {
            lock.lock();
            try {
                // Joins the neighbors to each other and clears this node's links. A second call
                // finds both links null and changes nothing.
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return runnable;
        }
    }

    static class WeakTaskRunnable implements Runnable {
        private final WeakReference<TaskNode> nodeRef;
        private final WeakReference<Runnable> taskRef;

        WeakTaskRunnable(WeakReference<Runnable> taskRef, WeakReference<TaskNode> nodeRef) {
            this.taskRef = taskRef;
            this.nodeRef = nodeRef;

        }

        @Override
        public void run() {
            Runnable task = this.taskRef.get();
            TaskNode nodeTask = this.nodeRef.get();
            // The node is unlinked before the task runs, so it leaves the list even if the task
            // throws. A task that was already collected is skipped.
            if (nodeTask != null) {
                nodeTask.unlink();
            }
            if (task != null) {
                task.run();
            }
        }
    }
}
