/*
 * Signs requests with key id "passenger_login" and a login secret from Secrets, stripping the
 * given base URL from the signed target.
 */
package com.elvavia.taxi.api.retrofit.interceptor;

import com.elvavia.taxi.Secrets;

public class LoginHttpInterceptor extends AbstractHttpInterceptor {
    public LoginHttpInterceptor(String url) {
        super(url);
    }

    @Override
    String secretKey() {
        return new Secrets().getpassengerLoginProd("com.elvavia.taxi");
    }

    @Override
    String hmacKeyId() {
        return "passenger_login";
    }
}
