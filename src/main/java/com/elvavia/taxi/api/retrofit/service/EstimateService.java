/*
 * Retrofit endpoint that posts an order estimate request as the converted request body and emits
 * the server's estimate response once subscribed.
 */
package com.elvavia.taxi.api.retrofit.service;

import com.elvavia.taxi.model.order.EstimateResponse;
import com.elvavia.taxi.model.order.OrderEstimateRequest;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EstimateService {

    @POST("v3/passenger/estimate")
    Flowable<EstimateResponse> getPriceOrder(@Body OrderEstimateRequest orderEstimate);

}
