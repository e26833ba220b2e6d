/*
 * Holds the socket token pair and the user token it was issued for, fetching or refreshing them
 * through the start service. createToken requests a new pair only when no token is held or the
 * user token has changed. updateToken trades the refresh token for a new pair and falls back to
 * createToken on a 401. Every accepted token is pushed into a replaying subject exposed by
 * subscribeToken.
 */
package com.elvavia.taxi.util.socket

import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.model.RefreshToken
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.StorageProperty
import com.elvavia.taxi.util.TokenPreference
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import retrofit2.HttpException

object SocketPreferences {
    private var socketToken: String by StorageProperty("")
    private var refreshSocketToken: String by StorageProperty("")
    /**
     * Compared with the current user token, so a switch of user forces a new socket token.
     */
    private var lastUserToken: String by StorageProperty("")

    private val tokenSubject: Subject<String> = BehaviorSubject.create()

    /**
     * Seeded with the stored token, which may be empty, so the first subscriber gets a value at
     * once.
     */
    init {
        tokenSubject.onNext(socketToken)
    }

    fun createToken(
        onSuccess: (() -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ): Disposable {

        val compositeDisposable = CompositeDisposable()

        val currentUserToken = TokenPreference.getToken()
        // Example: a stored token with an unchanged user token skips the request and calls
        // onSuccess synchronously.
        if (socketToken.isEmpty() || lastUserToken != currentUserToken) {
            val flowable = UniversalServices.createStartService().getSocketToken()
                .compose(Rx2Utils.runFlowableInBackground())

            compositeDisposable.add(
                flowable.subscribe(
                    {
                        lastUserToken = currentUserToken
                        // Null fields in the response are stored as empty strings, which later
                        // calls treat as missing.
                        socketToken = it.token ?: ""
                        refreshSocketToken = it.refreshToken ?: ""

                        tokenSubject.onNext(socketToken)
                        onSuccess?.invoke()
                    },
                    { error ->
                        onError?.invoke(error)
                    }
                )
            )
        } else {
            onSuccess?.invoke()
        }
        // Disposing this container cancels a request still in flight; in the cached branch it
        // holds nothing.
        return compositeDisposable
    }

    fun updateToken(
        onSuccess: (() -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ): Disposable {

        val compositeDisposable = CompositeDisposable()

        if (refreshSocketToken.isNotEmpty()) {
            val flowable = UniversalServices.createStartService()
                .updateSocketToken(token = RefreshToken(refreshSocketToken))
                .compose(Rx2Utils.runFlowableInBackground())

            compositeDisposable.add(
                flowable.subscribe(
                    {
                        socketToken = it.token ?: ""
                        refreshSocketToken = it.refreshToken ?: ""

                        tokenSubject.onNext(socketToken)
                        onSuccess?.invoke()
                    },
                    { error ->
                        // Refresh token rejected: drop stored tokens and request a new pair
                        if (error is HttpException && error.code() == 401) {
                            socketToken = ""
                            refreshSocketToken = ""
                            // With socketToken cleared, createToken always sends a request, and
                            // its disposable joins this container so one dispose cancels both.
                            compositeDisposable.add(createToken(onSuccess, onError))
                        } else {
                            onError?.invoke(error)
                        }
                    }
                )
            )
        } else {
            // Reported synchronously, with no network call.
            onError?.invoke(IllegalStateException("refresh token is empty"))
        }

        return compositeDisposable
    }

    /**
     * onTokenUpdated fires for the current token and then for each later one.
     */
    fun subscribeToken(
        onTokenUpdated: (token: String) -> Unit
    ): Disposable =
        tokenSubject
            .compose(Rx2Utils.runInBackground())
            .subscribe { onTokenUpdated(it) }
}
