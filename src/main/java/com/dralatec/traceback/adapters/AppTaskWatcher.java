/*
 * Feeds TaskWatcher's polling loop from the app's own task list: each task whose base activity is
 * in this package has its top activity passed to handleTopComponent.
 */
package com.dralatec.traceback.adapters;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class AppTaskWatcher extends TaskWatcher {

	public AppTaskWatcher(Context context, LifecycleDelegate delegate) {
		super(context, delegate);
	}

	@Override
	public final void checkTasks() {
		List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
		for (ActivityManager.AppTask task : tasks) {
			ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
			// Tasks with no info or no base activity are skipped and never reach the tracking
			// logic.
			if (taskInfo != null && taskInfo.baseActivity != null) {
				String basePackage = taskInfo.baseActivity.getPackageName();
				// skip task from another package
				if (!isPackage(basePackage)) {
					continue;
				}
				handleTopComponent(taskInfo.topActivity);
			}
		}
	}
}
