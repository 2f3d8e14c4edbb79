/*
 * One shared cached pool that reuses idle threads and otherwise starts new ones without limit.
 */
package com.zentavo.mobile.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 公用线程池，网络请求等后台任务都放在这里执行。
 */
public class ZentaVoThreadManager {

    public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();
}
