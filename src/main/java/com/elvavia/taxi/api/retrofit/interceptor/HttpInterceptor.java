/*
 * Returns an empty key id and secret, so requests only get the common headers and are never
 * signed.
 */
package com.elvavia.taxi.api.retrofit.interceptor;

public class HttpInterceptor extends AbstractHttpInterceptor {

    @Override
    String secretKey() {
        return "";
    }

    @Override
    String hmacKeyId() {
        return "";
    }
}
