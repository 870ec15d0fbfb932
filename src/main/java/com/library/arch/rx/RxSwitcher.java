/*
 * Lets callers cut short any stream built with injectSwitcher: each such stream completes when OFF
 * reaches the shared BehaviorSubject.
 */
package com.library.arch.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

public class RxSwitcher {

    private BehaviorSubject<Switcher> bs = BehaviorSubject.create();

    public <T> ObservableTransformer<T ,T> injectSwitcher(){
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // takeUntil completes the upstream on the first OFF; because the subject replays
                // its latest value, a stream subscribed while OFF is latest ends at once.
                return upstream.takeUntil(bs.filter(new Predicate<Switcher>() {
                    @Override
                    public boolean test(Switcher switcher) throws Exception {
                        return switcher == Switcher.OFF;
                    }
                }));
            }
        };
    }

    public void turnOff(){
        // Emitting ON right after OFF stops the current streams but leaves ON as the replayed
        // value, so later streams run; turnDie leaves OFF, which stops later streams too.
        bs.onNext(Switcher.OFF);
        bs.onNext(Switcher.ON);
    }

    public void turnDie(){
        bs.onNext(Switcher.OFF);
    }

    public void turnOn(){
        bs.onNext(Switcher.ON);
    }

    private enum Switcher{
        ON,
        OFF
    }

}
