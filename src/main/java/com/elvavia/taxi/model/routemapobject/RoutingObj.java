/*
 * Gson model of a routing reply: a status code string plus a list of routes.
 */
package com.elvavia.taxi.model.routemapobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoutingObj {
    @SerializedName("code")
    public String code;

    @SerializedName("routes")
    public List<Route> routes;
}
