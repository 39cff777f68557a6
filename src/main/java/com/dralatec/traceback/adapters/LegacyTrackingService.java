package com.dralatec.traceback.adapters;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Task watcher for systems before Android M: reads the top running task of the app.
 */
public final class LegacyTrackingService extends TaskWatcher {

	public LegacyTrackingService(Context context, LifecycleDelegate deviceLifecycleListener) {
		super(context, deviceLifecycleListener);
	}

	@Override
	public final void checkTasks() {
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return;
		}
		ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
		if (taskInfo.baseActivity != null && isPackage(taskInfo.baseActivity.getPackageName())) {
			handleTopComponent(taskInfo.topActivity);
		}
	}
}
