package com.ixlevel.core.thread;

import com.library.common.utils.ThreadPoolUtils;

/**
 * 线程池工具类，同 com.library.common.utils.ThreadPoolUtils（getInstance().execInCached）
 */
public class ThreadPoolUtil extends ThreadPoolUtils {
}
