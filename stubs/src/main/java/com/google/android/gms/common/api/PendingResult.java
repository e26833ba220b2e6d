// Stand-in for Google Play services base: a result that is handed to its callback on the main looper.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public PendingResult() {
    }

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
