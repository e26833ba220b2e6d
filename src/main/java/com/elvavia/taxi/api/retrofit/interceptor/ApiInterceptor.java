/*
 * Signs requests with key id "passenger_api" and a secret read from Secrets, stripping the given
 * base URL from the signed target.
 */
package com.elvavia.taxi.api.retrofit.interceptor;

import com.elvavia.taxi.Secrets;

public class ApiInterceptor extends AbstractHttpInterceptor {

    public ApiInterceptor(String url) {
        super(url);
    }

    @Override
    String secretKey() {
        return new Secrets().getpassengerApiProd("com.elvavia.taxi");
    }

    @Override
    String hmacKeyId() {
        return "passenger_api";
    }
}
