/*
 * Registers the device for push under the saved username. On failure it starts one background
 * thread that keeps re-registering until a success callback arrives. The volatile flags are shared
 * between the callbacks and that thread: success ends the loop, isThreadStart blocks a second
 * thread, and isError lets a new attempt begin only after the previous one failed.
 */
package com.quadaren.luoyeclient.util;

import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * 信鸽推送重连
 */
public class ReconnectUtils {

	// 注册成功则设为true,避免重复注册
	public static volatile boolean isPushReconnectSuccess = false;
	// 防止多次启动线程
	public static volatile boolean isThreadStart = false;
	// 是否异常,异常才重连
	public static volatile boolean isError = true;

	// 信鸽重连时间间隔
	/**
	 * 等待时间,用来重连放分三个阶段, 第一阶段: 进入的前3次,等待时间5秒钟
	 * 第二阶段:和第一阶段总次数100次(3+97),等待时间1秒
	 * 第三阶段:超过第一阶段的3次和第二阶段100次,等待时间10秒
	 */
	public static final long WAIT_TIME_FIRST_STAGE = 5000; // 第一阶段需要等待的5秒钟
	public static final long WAIT_TIME_SECOND_STAGE = 1000; // 第二阶段需要等待的1秒钟
	public static final long WAIT_TIME_THIRD_STAGE = 10000; // 第三阶段需要等待的10秒钟

	public static final int WAIT_TIME_FIRST_STAGE_TIMES = 3; // 第一阶段需要3次
	public static final int WAIT_TIME_SECOND_STAGE_TIMES_TOTAL = 100; // 第一阶段和第二阶段总共次数,100次
	/**
	 * 注册信鸽,失败时开启重连线程
	 **/
	public static void regXG(final Context context) {
		XGPushManager.registerPush(context, MySharedPrefrence.getUserName(), new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {
				String token = data.toString();
				Out.outZhe("注册腾讯信鸽成功，设备token为：" + token);
				isPushReconnectSuccess = true;
				// 成功之后保存token
				MySharedPrefrence.saveTokenIfNotExist(token);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {

				isError = true;// 异常了
				if (!isThreadStart) {// 线程不存在才会开启
					isThreadStart = true;// 保证只启动一个
					new Thread(new Runnable() {

						@Override
						public void run() {
							// errorTimes is raised before the checks. Loop passes 1–3 therefore
							// wait 5 s, passes 4–100 wait 1 s, and from pass 101 on each pass
							// waits 10 s.
							int errorTimes = 0;
							long sleepTime = WAIT_TIME_FIRST_STAGE;
							// 只要没注册成功我就一直在这里等,除非退出了程序
							while (!isPushReconnectSuccess) {

								// 异常的才会重连
								if (isError) {
									// Cleared before calling regXG, whose result arrives later by
									// callback. A further failure sets it again, so the loop
									// retries on a later pass, and the thread-start guard keeps
									// that failure from spawning another thread.
									isError = false;
									regXG(context);
								}

								errorTimes++;
								// 第一阶段的3次完
								if (errorTimes > WAIT_TIME_FIRST_STAGE_TIMES) {
									// 第二阶段
									sleepTime = WAIT_TIME_SECOND_STAGE;
								}
								// 第二阶段完了
								if (errorTimes > WAIT_TIME_SECOND_STAGE_TIMES_TOTAL) {
									// 第三阶段
									sleepTime = WAIT_TIME_THIRD_STAGE;
								}

								try {
									Thread.sleep(sleepTime);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

						}
					}).start();
				}
			}
		});
	}

	public static void unregXG(Context context) {
		XGPushManager.unregisterPush(context);
	}

	/**
	 * 用来初始化用的一个方法 用户重启时需要注册信鸽等的一些变量的初始化
	 */
	public static void initPush(Context context) {
		// Resetting isThreadStart lets a later failure start a new retry thread; nothing else in
		// this class clears it.
		isPushReconnectSuccess = false;
		// 防止多次启动线程
		isThreadStart = false;
		regXG(context);

	}

}
