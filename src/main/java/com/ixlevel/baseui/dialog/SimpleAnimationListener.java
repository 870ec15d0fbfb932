package com.ixlevel.baseui.dialog;

import android.animation.AnimatorListenerAdapter;

/**
 * 动画监听的空实现，只覆写需要的回调
 */
class SimpleAnimationListener extends AnimatorListenerAdapter {
}
