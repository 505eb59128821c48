/*
 * A callback for task reports, where each report arrives as a single onTaskUpdate call that
 * carries every field.
 */
package com.soldafen;

public interface TaskListener {
    void onTaskUpdate(int l1, int l2, int second, String message,
                      String userInfo, boolean flag, int type,
                      int status, int errno,
                      int stepName, int stepCount, int taskId, String action, String others);
}
