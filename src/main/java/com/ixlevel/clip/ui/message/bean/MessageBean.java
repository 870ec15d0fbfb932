package com.ixlevel.clip.ui.message.bean;

/**
 * 消息列表（MessageListAdapter）的一行；该列表各行显示固定内容，只在点击回调里传出本对象
 */
public class MessageBean {
}
