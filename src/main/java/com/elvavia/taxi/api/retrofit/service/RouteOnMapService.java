/*
 * Fetches a driving route by substituting the caller-built list string into the request path, then
 * emits the parsed routing result.
 */
package com.elvavia.taxi.api.retrofit.service;

import com.elvavia.taxi.model.routemapobject.RoutingObj;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RouteOnMapService {

   @GET("route/v1/driving/{list}")
   Flowable<RoutingObj>getRouteFromApi (@Path("list")String list);

}
