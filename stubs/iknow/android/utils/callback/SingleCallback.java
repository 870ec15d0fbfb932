// Stand-in for iknow Android-Utils' SingleCallback (iknow.android.utils, JitPack; not served): a callback with
// two values.
package iknow.android.utils.callback;

public interface SingleCallback<T, V> {
    void onSingleCallback(T t, V v);
}
