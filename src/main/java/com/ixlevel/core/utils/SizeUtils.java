package com.ixlevel.core.utils;

/**
 * 同 com.library.common.utils.SizeUtils（dp2px）
 */
public class SizeUtils extends com.library.common.utils.SizeUtils {
}
