/*
 * Runs a chain of popup tasks one after another. execute starts the first task on the calling
 * thread. When a task calls done(), its nextRunnable waits that task's nextTime milliseconds on a
 * Timer and then posts the next task's doTask to the main looper. currentIndex and running are
 * shared by execute and these timer callbacks.
 */
package com.zentavo.mobile;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 管理弹出框依次弹出的显示
 */
public class SGPopupManager {
	private Timer timer;
	private int currentIndex = -1;
	private List<RunnableTask> runnableList = new ArrayList<>();
	private boolean running = false;
	private static SGPopupManager instance;

	public static SGPopupManager getInstance() {
		if (instance == null) {
			instance = new SGPopupManager();
		}
		return instance;
	}

	public SGPopupManager addTask(RunnableTask task) {
		task.nextRunnable = new Runnable() {

			@Override
			public void run() {
				currentIndex++;
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				// The delay is the finishing task's nextTime. Example with A(500) then B(0):
				// A.done() moves the index to 1, waits 500 ms, and posts B; because 1 is the last
				// index, running becomes false.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						if (currentIndex < runnableList.size()) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									runnableList.get(currentIndex).doTask();
								}
							});
						}
						if (currentIndex == runnableList.size() - 1) {
							running = false;
						}
					}
				}, task.nextTime);
			}
		};
		runnableList.add(task);
		return this;
	}

	/**
	 * 移除某个任务
	 */
	public void removeTask(RunnableTask task) {
		if (runnableList.contains(task)) {
			runnableList.remove(task);
		}
	}

	/**
	 * 清除所有任务
	 */
	public void clearAllTask() {
		if (timer != null) {
			timer.cancel();
		}
		if (runnableList != null) {
			runnableList = new ArrayList<>();
		}
		currentIndex = -1;
	}

	/**
	 * 执行所有任务
	 */
	public void execute() {
		if (currentIndex == -1) {
			if (timer != null) {
				timer.cancel();
			}
			_executeTask();
		} else if (!running) {
			// A started index while not running means the chain has finished. Decrementing here,
			// before _executeTask increments again, re-runs the task at currentIndex; with an
			// empty list, get throws IndexOutOfBoundsException.
			currentIndex--;
			_executeTask();
		}
	}

	/**
	 * 执行下一个任务
	 */
	private void _executeTask() {
		currentIndex++;
		RunnableTask task = runnableList.get(currentIndex);//取出任务
		task.doTask();//执行该任务
		running = true;
	}

	public static class RunnableTask {
		Runnable nextRunnable;
		long nextTime;

		public RunnableTask(long nextTime) {
			super();
			this.nextTime = nextTime;
		}

		/**
		 * 切换下一个任务
		 */
		protected void done() {
			if (nextRunnable != null) {
				nextRunnable.run();
			}
		}

		/**
		 * 执行当前任务
		 */
		protected void doTask() {
		}
	}
}
