/*
 * Signs requests with key id "passenger-android-a" and its own secret from Secrets, using the
 * given base URL for relative signing targets.
 */
package com.elvavia.taxi.api.retrofit.interceptor;

import com.elvavia.taxi.Secrets;

public class EstimateHttpInterceptor extends AbstractHttpInterceptor {
    public EstimateHttpInterceptor(String url) {
        super(url);
    }

    @Override
    String secretKey() {
        return new Secrets().getpassengerAndroidAProd("com.elvavia.taxi");
    }

    @Override
    String hmacKeyId() {
        return "passenger-android-a";
    }
}
