package com.fenvetra.ee.agent.util;

/** Names, ids and stacks of threads. */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    public static Thread currentThread() {
        return Thread.currentThread();
    }

    public static long getThreadId(Thread thread) {
        return thread.getId();
    }

    public static String getThreadName(Thread thread) {
        return thread.getName();
    }

    /** The thread's name, id and state. */
    public static String describe(Thread thread) {
        if (thread == null) {
            return String.valueOf(thread);
        }
        return thread.getName() + '[' + thread.getId() + ',' + thread.getState() + ']';
    }

    public static String describeThread(Thread thread) {
        return describe(thread);
    }

    public static StackTraceElement[] getStackTrace(Thread thread) {
        return thread.getStackTrace();
    }

    public static StackTraceElement[] getStackTrace(Throwable source) {
        return source.getStackTrace();
    }

    /**
     * The thread's stack from its top down to the frame of the entry point (the whole stack if
     * the entry point is not on it), without the first frames to skip, and at most the depth
     * limit of frames (none: no limit).
     */
    public static StackTraceElement[] getStackTrace(Object transaction, Thread thread, int depthLimit, int skipFrames,
                                                    String entryClass, String entryMethod) {
        StackTraceElement[] stack = thread.getStackTrace();
        int end = stack.length;
        for (int i = 0; i < stack.length; i++) {
            if (stack[i].getClassName().equals(entryClass) && stack[i].getMethodName().equals(entryMethod)) {
                end = i + 1;
                break;
            }
        }
        int start = Math.min(Math.max(skipFrames, 0), end);
        if (depthLimit > 0 && end - start > depthLimit) {
            end = start + depthLimit;
        }
        StackTraceElement[] frames = new StackTraceElement[end - start];
        System.arraycopy(stack, start, frames, 0, frames.length);
        return frames;
    }

    /** The frames, one a line. */
    public static String formatStackTrace(StackTraceElement[] stack) {
        StringBuilder b = new StringBuilder();
        if (stack != null) {
            for (StackTraceElement frame : stack) {
                b.append("\tat ").append(frame).append('\n');
            }
        }
        return b.toString();
    }

    public static String describeStack(StackTraceElement[] stack) {
        return formatStackTrace(stack);
    }

    /** The thread's description followed by its stack. */
    public static String dump(Thread thread) {
        return describe(thread) + '\n' + formatStackTrace(thread.getStackTrace());
    }

    public static String dumpStack(Thread thread) {
        return dump(thread);
    }
}
