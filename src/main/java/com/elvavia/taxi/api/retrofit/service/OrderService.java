/*
 * Declares the Retrofit endpoints a passenger client calls for orders, tips, cabs, addresses,
 * history, reviews, account, services, settings and translations. Retrofit builds an
 * implementation from these annotations, and each call is cold: no request is sent until the
 * returned Flowable or Completable is subscribed. Flowable methods emit one converted response
 * body and then complete. Completable methods report only success or failure and ignore any body.
 * Paths have no leading slash, so they resolve against the base URL including its path. A null
 * query or field argument is left out of the request rather than sent empty.
 */
package com.elvavia.taxi.api.retrofit.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvavia.taxi.model.Account;
import com.elvavia.taxi.model.Asset;
import com.elvavia.taxi.model.Cab;
import com.elvavia.taxi.model.EvaluateReason;
import com.elvavia.taxi.model.HistoryResponse;
import com.elvavia.taxi.model.LocationResponse;
import com.elvavia.taxi.model.Response;
import com.elvavia.taxi.model.Ride;
import com.elvavia.taxi.model.Setting;
import com.elvavia.taxi.model.SharedLink;
import com.elvavia.taxi.model.Tip;
import com.elvavia.taxi.model.User;
import com.elvavia.taxi.model.Version;
import com.elvavia.taxi.model.city.ServiceResponse;
import com.elvavia.taxi.model.city.ServicesResponse;
import com.elvavia.taxi.model.order.ActiveOrdersResponse;
import com.elvavia.taxi.model.order.AddressesResponse;
import com.elvavia.taxi.model.order.CancelStatus;
import com.elvavia.taxi.model.order.Fare;
import com.elvavia.taxi.model.order.OrderCreateRequest;
import com.elvavia.taxi.model.order.OrderResponse;
import com.elvavia.taxi.model.order.UnknownAddress;
import com.elvavia.taxi.model.payment.PaymentWay;
import com.elvavia.taxi.model.product.IntercityProductResponse;
import com.elvavia.taxi.model.product.ProductBonus;
import com.elvavia.taxi.model.product.ProductResponse;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface OrderService {

    @GET("client/api/v1/passenger/tips/status")
    Flowable<Response<Tip>> getTipStatus(@Query("id") @NonNull String id);

    @POST("client/api/v1/passenger/requests")
    Flowable<OrderResponse> createOrder(@Body OrderCreateRequest order);

    /**
     * Same POST path as sendTipsByGooglePay, but this variant never sends a payment_method_id
     * field.
     */
    @POST("client/api/v1/passenger/tips")
    @FormUrlEncoded
    Flowable<Response<Tip>> sendTips(@Field("trip_id") @NonNull String id, @Field("amount") double amount);

    @GET("client/api/v1/passenger/requests/status")
    Flowable<OrderResponse> checkOrder(@Query("id") @NonNull String id);

    @GET("version/passenger-android")
    Flowable<Response<Version>> getVersion();

    /**
     * A null serviceId drops the service_id parameter, so the request carries no service filter at
     * all.
     */
    @GET("client/api/v1/passenger/requests")
    Flowable<ActiveOrdersResponse> getActiveOrders(@Query("service_id") @Nullable Long serviceId);

    @GET("client/api/v1/passenger/products")
    Flowable<ProductResponse> getProducts(@Query("service_id") long serviceId);

    /**
     * Doubles are written with Double.toString, so a latitude of 0.0001 goes out as lat=1.0E-4 and
     * 55.75 as lat=55.75; the same holds for every double query or field in this interface.
     */
    @GET("client/api/v1/passenger/app/locate")
    Flowable<ServiceResponse> getNearestService(@Query("lat") double lat, @Query("lng") double lng);

    @GET("client/api/v1/passenger/cabs/nearest")
    Flowable<Response<List<Cab>>> getCabs(@Query("lat") double lat, @Query("lng") double lng, @Query("service_id") long serviceId);

    /**
     * A null id omits the id parameter instead of sending an empty one.
     */
    @GET("client/api/v1/passenger/requests/cancel/status")
    Flowable<Response<CancelStatus>> cancelOrderStatus(@Query("id") @Nullable String id);

    /**
     * A DELETE whose arguments travel in the query string. Each null argument is dropped, so
     * passing both as null sends a bare DELETE to the requests path.
     */
    @DELETE("client/api/v1/passenger/requests")
    Completable setCancelSearchOrder(@Query("id") @Nullable String id, @Query("type") @Nullable String type);

    @DELETE("client/api/v2/passenger/account")
    Completable deleteAccount();

    @GET("client/api/v1/passenger/requests/location")
    Flowable<LocationResponse> getCarLocation(@Query("id") @NonNull String id);

    @GET("client/api/v1/passenger/requests/shared-link")
    Flowable<Response<SharedLink>> getSharedLink(@Query("id") @NonNull String id);

    /**
     * Form-encoded PUT. payment is sent as text through the converter's string conversion, which
     * by default is toString(). A null bankId leaves payment_method_id out of the body.
     */
    @PUT("client/api/v1/passenger/requests/payment-method")
    @FormUrlEncoded
    Completable changePaymentType(
            @Field("payment_type") @NonNull PaymentWay payment,
            @Field("payment_method_id") @Nullable String bankId,
            @Field("id") @NonNull String id);

    /**
     * The trailing slash is kept in the URL, so the request goes to trips/cancel/ rather than
     * trips/cancel.
     */
    @POST("client/api/v1/passenger/trips/cancel/")
    @FormUrlEncoded
    Completable changeDriver(@Field("request_id") @NonNull String id);

    /**
     * Annotation order does not matter to Retrofit. A null category omits replace, while
     * paymentType is a primitive and always sent: value 50.0, category null and paymentType 0 post
     * id, added_value=50.0 and change_payment_type=0 only.
     */
    @FormUrlEncoded
    @PUT("client/api/v2/passenger/requests/fare")
    Flowable<Response<Fare>> raiseTariff(@Field("id") @NonNull String id,
                                         @Field("added_value") double value,
                                         @Field("replace") @Nullable Integer category,
                                         @Field("change_payment_type") int paymentType);

    @GET("client/api/v1/passenger/whoami")
    Flowable<Response<User>> whoAmI();

    /**
     * A null id sends the DELETE without any id parameter.
     */
    @DELETE("client/api/v2/passenger/addresses/recent")
    Completable removeRecentAddress(@Query("id") @Nullable String id);

    @DELETE("client/api/v2/passenger/addresses/history")
    Completable removeRecentRide(@Query("id") @NonNull String id);

    @GET("client/api/v1/passenger/account")
    Flowable<Response<Account>> getAccount(@Query("service_id") long serviceId);

    @GET("client/api/v1/passenger/assets/packs")
    Flowable<Response<List<Asset>>> getAssets();

    @POST("client/api/v2/passenger/missing-addresses")
    Completable sendUnknownAddress(@Body UnknownAddress unknownAddress);

    @PUT("client/api/v1/passenger/service/select")
    Completable updateCity(@Query("service_id") long serviceId);

    @GET("client/api/v1/passenger/app/accessible/services")
    Flowable<ServicesResponse> getServices();

    /**
     * The body is converted straight to a key-to-text map, without the Response wrapper most other
     * calls use.
     */
    @GET("client/api/v1/passenger/localization/translations/service")
    Flowable<Map<String, String>> getServiceTranslations(@Query("lang") @NonNull String lang, @Query("service_id") long serviceId);

    @GET("client/api/v1/passenger/localization/translations/common")
    Flowable<Map<String, String>> getTranslations(@Query("lang") @NonNull String lang);

    @GET("client/api/v1/passenger/service/settings/all")
    Flowable<Response<List<Setting>>> getSettings(@Query("service_id") long serviceId);

    @GET("client/api/v1/passenger/products/intercity")
    Flowable<IntercityProductResponse> getIntercityProduct(@Query("service_id") long serviceId);

    @FormUrlEncoded
    @POST("client/api/v1/passenger/requests/hide")
    Completable deleteHistoryOrder(@Field("id") @NonNull String id);

    @GET("client/api/v1/passenger/requests/history/all")
    Flowable<HistoryResponse> getHistoryRide(@Query("page") int page, @Query("service_id") long serviceId);

    /**
     * latitude and longitude are always sent; address_id is added only when addressId is non-null.
     */
    @GET("client/api/v2/passenger/addresses/history")
    Flowable<Response<List<Ride>>> getRides(@Query("service_id") long serviceId,
                                            @Query("lat") double latitude,
                                            @Query("lng") double longitude,
                                            @Query("address_id") @Nullable String addressId);

    @GET("client/api/v2/passenger/addresses/recent")
    Flowable<AddressesResponse> getPopularAddresses(@Query("service_id") long serviceId);

    /**
     * payment_type carries setChoicePayment as given. It has no nullability annotation, and a null
     * value simply omits the parameter.
     */
    @GET("client/api/v1/passenger/bonuses/calculate")
    Flowable<Response<ProductBonus>> getProductBonus(@Query("product_id") @NonNull String productId,
                                                     @Query("amount") double amount,
                                                     @Query("payment_type") String setChoicePayment);

    @GET("client/api/v1/passenger/reviews/reasons")
    Flowable<Response<List<EvaluateReason>>> getReviewReasons(@Query("service_id") long serviceId, @Query("rating") int rating);

    /**
     * Any null field, such as a null reasonId, is skipped in the form body, while rating, a
     * primitive, is always present.
     */
    @FormUrlEncoded
    @POST("client/api/v1/passenger/reviews")
    Completable evaluateRide(@Field("id") String id,
                             @Field("comment") String comment,
                             @Field("reason_id") @Nullable String reasonId,
                             @Field("rating") int rating);

    /**
     * Posts to the same path as sendTips and adds payment_method_id. A null paymentMethodId drops
     * that field, making the request identical to sendTips.
     */
    @FormUrlEncoded
    @POST("client/api/v1/passenger/tips")
    Flowable<Response<Tip>> sendTipsByGooglePay(@Field("trip_id") String id,
                                                @Field("amount") double amount,
                                                @Field("payment_method_id") String paymentMethodId);

    /**
     * The message argument is sent in the form field named comment, not message.
     */
    @FormUrlEncoded
    @POST("client/api/v1/passenger/route-complaint")
    Completable sendComplaint(@Field("id") String id,
                                 @Field("comment") String message);

}
