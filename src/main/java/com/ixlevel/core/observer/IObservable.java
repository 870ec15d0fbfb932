package com.ixlevel.core.observer;

/**
 * 被观察者标记接口
 */
public interface IObservable {
}
