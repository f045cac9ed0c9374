/*
 * Stand-in for MessageTask of saki4510t's libcommon (com.serenegiant:common, not served): only its
 * TaskBreak, which code running on a task's thread throws to end the task (EglTask stops on it).
 */
package com.serenegiant.utils;

public final class MessageTask {

    public static class TaskBreak extends RuntimeException {
    }

    private MessageTask() {
    }
}
