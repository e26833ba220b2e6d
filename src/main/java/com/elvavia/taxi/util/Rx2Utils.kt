/*
 * Gathers RxJava 2 helpers: emitter calls guarded by isDisposed, a dispose that accepts null,
 * debug-log callbacks, transformers that resubscribe after an IOException, and transformers that
 * subscribe on the io scheduler and deliver on the Android main thread. repeatLatest builds on
 * runSingleInBackground.
 */
package com.elvavia.taxi.util

import android.util.Log
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.Subject
import java.io.IOException
import java.util.concurrent.TimeUnit

object Rx2Utils {

    @JvmStatic
    fun <T : Any> emitSingleIfNotDisposed(emitter: ObservableEmitter<T>, t: T) {
        // onNext followed by onComplete makes the source emit exactly one item, and only while the
        // emitter is live.
        if (!emitter.isDisposed) {
            emitter.run {
                onNext(t)
                onComplete()
            }
        }
    }

    @JvmStatic
    fun <T : Any> emitErrorIfNotDisposed(emitter: ObservableEmitter<T>, t: Throwable) {
        if (!emitter.isDisposed) {
            emitter.onError(t)
        }
    }

    @JvmStatic
    fun disposeIfNeeded(disposable: Disposable?) {
        // A null or already disposed handle is left alone, so repeated calls do nothing.
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    fun loggingAction(tag: String, message: String): Action = Action {
        Log.d(tag, message)
    }

    /**
     * The item is appended to the message, e.g. message "got " with item 5 logs "got 5".
     */
    fun loggingOnNext(tag: String, message: String): Consumer<Any> = Consumer{ data ->
        Log.d(tag, message + data)
    }

    @JvmStatic
    fun <T> repeatSingleIfIOException(milli: Long): SingleTransformer<T, T>{
        // Each IOException is answered with one tick after milli ms, and that tick makes retryWhen
        // resubscribe. Any other error is re-emitted and ends the chain. There is no retry count,
        // so with milli 500 a source that keeps failing is retried about twice a second without
        // end.
        return SingleTransformer { upstream ->
            upstream.retryWhen { error ->
                error.flatMap { cause ->
                    if(cause is IOException){
                        Flowable.just("ignored").delay(milli, TimeUnit.MILLISECONDS)
                    }else{
                        Flowable.error<String>(cause)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun <T> repeatFlowableIfIOException(milli: Long): FlowableTransformer<T, T>{
        // This uses the same retry rule as the Single version, applied to a Flowable.
        return FlowableTransformer { upstream ->
            upstream.retryWhen { error ->
                error.flatMap { cause ->
                    if(cause is IOException){
                        Flowable.just("ignored").delay(milli, TimeUnit.MILLISECONDS)
                    }else{
                        Flowable.error<String>(cause)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun <T> repeatCompletableIfIOException(milli: Long): CompletableTransformer{
        return CompletableTransformer { upstream ->
            upstream.retryWhen { error ->
                error.flatMap { cause ->
                    if(cause is IOException){
                        Flowable.just("ignored").delay(milli, TimeUnit.MILLISECONDS)
                    }else{
                        Flowable.error<String>(cause)
                    }
                }
            }
        }
    }

    /**
     * Takes the first item the subject gives a new subscriber and pushes it back into the same
     * subject on the main thread, so current subscribers see it again. Errors, such as completion
     * before any item, are ignored.
     */
    fun <T> Subject<T>.repeatLatest(): Disposable {
        val single = firstOrError().compose(runSingleInBackground())
        return single.subscribe({ onNext(it)}, {})
    }

    /**
     * Upstream work runs on the io scheduler and results arrive on the main thread. The three
     * transformers below apply the same pair to Flowable, Observable and Single.
     */
    @JvmStatic
    fun runCompletableInBackground(): CompletableTransformer{
        return CompletableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    @JvmStatic
    fun <T> runFlowableInBackground(): FlowableTransformer<T, T>{
        return FlowableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    @JvmStatic
    fun <T> runInBackground(): ObservableTransformer<T, T> =
        ObservableTransformer { up ->
            up.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

    @JvmStatic
    fun <T> runSingleInBackground(): SingleTransformer<T, T>{
        return SingleTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
