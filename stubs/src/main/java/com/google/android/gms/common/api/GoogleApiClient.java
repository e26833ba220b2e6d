// Stand-in for Google Play services base: a client whose connect and disconnect do nothing (the location stand-ins need no connection).
package com.google.android.gms.common.api;

import android.content.Context;

public abstract class GoogleApiClient {
    public GoogleApiClient() {
    }

    public abstract Context getContext();

    public abstract void connect();

    public abstract void disconnect();

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The API is dropped, so build() succeeds even when none was added, where the real builder
         * throws.
         */
        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient() {
                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public void connect() {
                }

                @Override
                public void disconnect() {
                }
            };
        }
    }
}
