/*
 * Holds the base URLs of the backend services and builds a Retrofit client for each one, all with
 * RxJava2 call adapters, Gson conversion and an OkHttp builder first handed to
 * addChuckerInterceptor. The static block runs once at class load and can repoint most URL fields
 * to a single server named by the taxi.backend system property. Each factory reads its URL field
 * when called, so every service built here sees that override. Every call creates a new Retrofit
 * and OkHttp client with its own interceptor chain, so calling a factory twice gives two
 * independent clients.
 */
package com.elvavia.taxi.api.retrofit;

import com.elvavia.taxi.api.retrofit.interceptor.ApiInterceptor;
import com.elvavia.taxi.api.retrofit.interceptor.EstimateHttpInterceptor;
import com.elvavia.taxi.api.retrofit.interceptor.HttpInterceptor;
import com.elvavia.taxi.api.retrofit.interceptor.LoginHttpInterceptor;
import com.elvavia.taxi.api.retrofit.interceptor.PaymentInterceptor;
import com.elvavia.taxi.api.retrofit.interceptor.SettingsInterceptor;
import com.elvavia.taxi.api.retrofit.interceptor.SimsHttpInterceptor;
import com.elvavia.taxi.api.retrofit.interceptor.TimeInterceptor;
import com.elvavia.taxi.api.retrofit.interceptor.TranslationsInterceptor;
import com.elvavia.taxi.api.retrofit.service.EstimateService;
import com.elvavia.taxi.api.retrofit.service.LinkService;
import com.elvavia.taxi.api.retrofit.service.PaymentService;
import com.elvavia.taxi.api.retrofit.service.RegistrationService;
import com.elvavia.taxi.api.retrofit.service.SearchApi;
import com.elvavia.taxi.api.retrofit.service.SettingsService;
import com.elvavia.taxi.api.retrofit.service.StartService;
import com.elvavia.taxi.api.retrofit.service.TimeService;
import com.elvavia.taxi.extension.OkHttpClientBuilderExtensionKt;
import com.elvavia.taxi.interactor.SpamInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UniversalServices {

    /**
     * Fields are public, static and not final, so other code can reassign them; a change affects
     * only services created after it.
     */
    public static String SERVICE_ENDPOINT_PROD = "https://balanced.prod-api.example/";
    public static String SERVICE_ENDPOINT_DEV = "https://dev-api.example/";

    public static String TIME_ENDPOINT_PROD = "https://balanced.prod-api.example/";
    public static String TIME_ENDPOINT_DEV = "https://dev-api.example/";

    public static String START_SERVICE_ENDPOINT_PROD = "https://ms.prod-api.example/";
    public static String START_SERVICE_ENDPOINT_DEV = "https://pass.dev-api.example/";

    public static String PAYMENT_ENDPOINT = "https://ms.prod-api.example/";

    public static String PAYMENT_ENDPOINT_DEV = "https://pass.dev-api.example/";

    public static String ADDRESS_ENDPOINT = "https://address.prod-api.example/";
    public static String ADDRESS_ENDPOINT_DEV = "https://address.dev-api.example/";

    public static String ADDRESSES_ENDPOINT_PROD = "https://address.prod-api.example/";
    public static String ADDRESSES_ENDPOINT_DEV = "https://addresses.dev-api.example";

    public static String ESTIMATE_ENDPOINT = "https://estimate.prod-api.example/";
    public static String ESTIMATE_ENDPOINT_DEV = "https://estimator.dev-api.example/";

    public static String ROUTE_ENDPOINT = "https://rm.prod-api.example/";
    public static String PHOTO_ENDPOINT = "https://api.photos.example/";
    /**
     * WebSocket base; because it carries a path, useBackend rebuilds it from the override by
     * swapping the scheme and appending that same path.
     */
    public static String SOCKET_ENDPOINT = "wss://realtime.example/octobus/v1/";

    static {
        // Runs once at class load, before any factory or outside code can read the fields, so the
        // override covers every service built here.
        useBackend(System.getProperty("taxi.backend"));
    }

    /**
     * With the system property taxi.backend (e.g. http://127.0.0.1:PORT/ of a local stand-in) every
     * base URL, the socket's included, points at that one server; without it the URLs above stay.
     */
    private static void useBackend(String url) {
        // An empty value counts the same as an unset property.
        if (url == null || url.isEmpty()) return;
        // Retrofit requires a base URL that ends in '/', so a value ending in ':8080' gains a
        // trailing slash before use.
        if (!url.endsWith("/")) url += "/";
        // Chained assignment sets all nine listed fields to the same string; the DEV fields and
        // SOCKET_ENDPOINT are not part of the chain.
        SERVICE_ENDPOINT_PROD = TIME_ENDPOINT_PROD = START_SERVICE_ENDPOINT_PROD = PAYMENT_ENDPOINT = ADDRESS_ENDPOINT =
                ADDRESSES_ENDPOINT_PROD = ESTIMATE_ENDPOINT = ROUTE_ENDPOINT = PHOTO_ENDPOINT = url;
        // The regex replaces only a leading http, so http becomes ws and https becomes wss, and
        // the socket path is then appended to the override; a value with another scheme keeps it
        // unchanged.
        SOCKET_ENDPOINT = url.replaceFirst("^http", "ws") + "octobus/v1/";
    }

    /**
     * Generic client on the main service host for any interface passed in; application
     * interceptors run in the order added, so ApiInterceptor handles the request before logging,
     * TranslationsInterceptor and SpamInterceptor.
     */
    public static <T> T createRetrofitService(final Class<T> clazz) {
        final Retrofit restAdapter = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(SERVICE_ENDPOINT_PROD)
				.client(OkHttpClientBuilderExtensionKt.addChuckerInterceptor(new OkHttpClient.Builder())
                        .addInterceptor(new ApiInterceptor(SERVICE_ENDPOINT_PROD))
                        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
						.addInterceptor(new TranslationsInterceptor())
						.addInterceptor(SpamInterceptor.INSTANCE).build())
                .build();
        return restAdapter.create(clazz);
    }

    /**
     * Redirects are not followed for plain or TLS requests, so a 3xx response reaches the caller
     * with its Location header instead of being chased; no interceptors are added besides the
     * addChuckerInterceptor step.
     */
    public static LinkService createLinkService() {
        final Retrofit restAdapter = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(TIME_ENDPOINT_PROD)
				.client(OkHttpClientBuilderExtensionKt.addChuckerInterceptor(new OkHttpClient.Builder())
                        .followSslRedirects(false)
                        .followRedirects(false).build())
                .build();
        return restAdapter.create(LinkService.class);
    }

    /**
     * Only SettingsInterceptor is added: this client has no logging and no SpamInterceptor.
     */
    public static SettingsService createSettingsService() {
        final Retrofit restAdapter = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(SERVICE_ENDPOINT_PROD)
				.client(OkHttpClientBuilderExtensionKt.addChuckerInterceptor(new OkHttpClient.Builder())
                        .addInterceptor(new SettingsInterceptor()).build())
                .build();
        return restAdapter.create(SettingsService.class);
    }

    /**
     * The base URL is ROUTE_ENDPOINT, not one of the endpoint fields above, so changing those
     * fields does not move this service.
     */
    public static <T> T createRetrofitServiceForRouteOnMap(final Class<T> clazz) {
        // HttpInterceptor runs before SpamInterceptor here, the reverse of the address, start and
        // payment clients.
        final Retrofit restAdapter = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
				.client(OkHttpClientBuilderExtensionKt.addChuckerInterceptor(new OkHttpClient.Builder())
                        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                        .addInterceptor(new HttpInterceptor())
						.addInterceptor(SpamInterceptor.INSTANCE).build())
                .baseUrl(ROUTE_ENDPOINT)
                .build();

        return restAdapter.create(clazz);
    }


    public static RegistrationService createRegistrationService() {

        // The host string is read now and passed to LoginHttpInterceptor, so reassigning
        // SERVICE_ENDPOINT_PROD later does not change an existing client; SimsHttpInterceptor runs
        // next, then logging and SpamInterceptor.
        final Retrofit restAdapter = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(SERVICE_ENDPOINT_PROD)
				.client(OkHttpClientBuilderExtensionKt.addChuckerInterceptor(new OkHttpClient.Builder())
                        .addInterceptor(new LoginHttpInterceptor(SERVICE_ENDPOINT_PROD))
                        .addInterceptor(new SimsHttpInterceptor())
                        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
						.addInterceptor(SpamInterceptor.INSTANCE).build())
                .build();
        return restAdapter.create(RegistrationService.class);
    }

    @Deprecated
    public static SearchApi createRetrofitAddressServiceOld() {
        // Same interceptor chain as createRetrofitAddressService; only the base field differs, and
        // useBackend sets both fields to the same override.
        final Retrofit restAdapter = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ADDRESS_ENDPOINT)
				.client(OkHttpClientBuilderExtensionKt.addChuckerInterceptor(new OkHttpClient.Builder())
                        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                        .addInterceptor(SpamInterceptor.INSTANCE)
                        .addInterceptor(new HttpInterceptor()).build())
                .build();
        return restAdapter.create(SearchApi.class);
    }

    public static SearchApi createRetrofitAddressService() {
        // Logging comes first, so the BASIC log records the request as it was before
        // SpamInterceptor and HttpInterceptor run.
        final Retrofit restAdapter = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ADDRESSES_ENDPOINT_PROD)
                .client(OkHttpClientBuilderExtensionKt.addChuckerInterceptor(new OkHttpClient.Builder())
                        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                        .addInterceptor(SpamInterceptor.INSTANCE)
                        .addInterceptor(new HttpInterceptor()).build())
                .build();
        return restAdapter.create(SearchApi.class);
    }

    public static StartService createStartService() {
        // Same interceptor chain as createPaymentService; the two base fields hold the same host
        // by default, and useBackend sets both.
        final Retrofit restAdapter = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(START_SERVICE_ENDPOINT_PROD)
				.client(OkHttpClientBuilderExtensionKt.addChuckerInterceptor(new OkHttpClient.Builder())
                        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                        .addInterceptor(SpamInterceptor.INSTANCE)
                        .addInterceptor(new PaymentInterceptor())
                        .addInterceptor(new HttpInterceptor()).build())
                .build();
        return restAdapter.create(StartService.class);
    }

    public static TimeService createTimeService() {
        // TimeInterceptor runs after logging, so the log shows the request before TimeInterceptor
        // handles it.
        final Retrofit restAdapter = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(TIME_ENDPOINT_PROD)
				.client(OkHttpClientBuilderExtensionKt.addChuckerInterceptor(new OkHttpClient.Builder())
                        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                        .addInterceptor(new TimeInterceptor())
						.addInterceptor(SpamInterceptor.INSTANCE).build())
                .build();
        return restAdapter.create(TimeService.class);
    }

    public static PaymentService createPaymentService() {
        // PaymentInterceptor sits between SpamInterceptor and HttpInterceptor; each interceptor
        // gets the request as the one before it left it.
        final Retrofit restAdapter = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(PAYMENT_ENDPOINT)
				.client(OkHttpClientBuilderExtensionKt.addChuckerInterceptor(new OkHttpClient.Builder())
                        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                        .addInterceptor(SpamInterceptor.INSTANCE)
                        .addInterceptor(new PaymentInterceptor())
                        .addInterceptor(new HttpInterceptor()).build())
                .build();
        return restAdapter.create(PaymentService.class);
    }

    public static EstimateService createEstimateService() {
        // EstimateHttpInterceptor receives ESTIMATE_ENDPOINT as read at this call and runs first,
        // ahead of logging and SpamInterceptor.
        final Retrofit restAdapter = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ESTIMATE_ENDPOINT)
				.client(OkHttpClientBuilderExtensionKt.addChuckerInterceptor(new OkHttpClient.Builder())
                        .addInterceptor(new EstimateHttpInterceptor(ESTIMATE_ENDPOINT))
                        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                        .addInterceptor(SpamInterceptor.INSTANCE).build())
                .build();
        return restAdapter.create(EstimateService.class);
    }

}
