/*
 * Consumer that ignores the Disposable it is given, for places that need a subscription callback
 * with nothing to do.
 */
package com.beldarex.loveeditor.rx;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class NoneConsumer implements Consumer<Disposable> {
    @Override
    public void accept(@NonNull Disposable disposable) throws Exception {
        //donothing
    }
}
