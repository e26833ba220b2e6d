/*
 * Adds a fixed set of client, device, location and session headers to every outgoing OkHttp
 * request and, for subclasses whose hmacKeyId is non-empty, signs it with HMAC-SHA512. intercept
 * builds the headers and adds a Bearer token when one is stored, then calls addSigningHeaders,
 * which stamps a GMT date, hashes the body into a SHA-256 digest header and hands date and digest
 * to addSignature. addSignature signs the method plus relative URL, the digest and the date, and
 * puts the result in a Signature or Authorization header depending on whether a token exists.
 * Signing failures are reported to Sentry and the request is still sent.
 */
package com.elvavia.taxi.api.retrofit.interceptor;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.elvavia.taxi.App;
import com.elvavia.taxi.model.LocationDetails;
import com.elvavia.taxi.model.payment.PaymentWay;
import com.elvavia.taxi.util.DateUtil;
import com.elvavia.taxi.util.NetworkUtil;
import com.elvavia.taxi.util.SentryEventBuilder;
import com.elvavia.taxi.util.TaxiServicePreference;
import com.elvavia.taxi.util.TokenPreference;
import com.elvavia.taxi.util.UserSettingsPref;

import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public abstract class AbstractHttpInterceptor implements Interceptor {
    public static final String APP_ID_DEV = "YOUR_APP_ID_DEV";
    public static final String CLIENT_ID_DEV = "YOUR_CLIENT_ID_DEV";
    public static final String APP_ID_PROD = "YOUR_APP_ID_PROD";
    public static final String CLIENT_ID_PROD = "YOUR_CLIENT_ID_PROD";
    /**
     * Static, so one value is generated per process and shared by every interceptor instance,
     * unlike the per-request requestId in intercept.
     */
    public static final String SESSION_ID = UUID.randomUUID().toString();
    /**
     * Device id, language and country are read once when the instance is created, so later locale
     * changes do not reach these headers.
     */
    private String deviceId = Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    private String language = App.getSupportedAppLocale().getRaw().getLanguage();
    private String country = App.getSupportedAppLocale().getRaw().getCountry();
    /**
     * Forced to GMT by both constructors; the instance is shared across calls, so formatting is
     * synchronized in addSigningHeaders.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    private static final String TAG= "HttpInterceptor";
    private final String baseUrl;
    /**
     * Runs on the main looper so the restart happens on the UI thread whatever thread the network
     * call used; it relaunches the app's launch activity in a fresh task, clearing the old one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent i = Intent.makeRestartActivityTask(
                    App.getInstance()
                        .getPackageManager()
                        .getLaunchIntentForPackage(App.getInstance()
                        .getPackageName())
                        .getComponent());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(i);
        }
    };

    public AbstractHttpInterceptor(){
        this.baseUrl = "";
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public AbstractHttpInterceptor(String url) {
        this.baseUrl = url;
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // One UUID per request, sent under both request-id headers so the two always match.
        String requestId = UUID.randomUUID().toString();
        LocationDetails locationDetails = TaxiServicePreference.getLocationDetails();
        // With no stored location, every location header is sent as an empty string.
        String accuracy = locationDetails != null ? String.valueOf(locationDetails.getAccuracy()) : "";
        String altitude = locationDetails != null ? String.valueOf(locationDetails.getAltitude()) : "";
        String course = locationDetails != null ? String.valueOf(locationDetails.getBearing()) : "";
        String latitude = locationDetails != null ? String.valueOf(locationDetails.getLat()) : "";
        String longitude = locationDetails != null ? String.valueOf(locationDetails.getLng()) : "";
        String speed = locationDetails != null ? String.valueOf(locationDetails.getSpeed()) : "";
        String provider = locationDetails != null ? locationDetails.getProvider().toString() : "";

        Request.Builder request = chain.request().newBuilder()
                .addHeader("X-Application-Id", APP_ID_PROD)
                .addHeader("X-Client-Id", CLIENT_ID_PROD)
                .addHeader("Accept-Language", language)
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json")
                .addHeader("x-megakit-session-id", SESSION_ID)
                .addHeader("x-megakit-client-name", "passenger")
                .addHeader("x-megakit-client-version", "3.16.0-prod")
                .addHeader("x-megakit-device", "android")
                .addHeader("x-megakit-device-epoch", String.valueOf(System.currentTimeMillis()))
                .addHeader("x-megakit-device-id", deviceId)
                .addHeader("x-megakit-device-mobile-iso2", country)
                .addHeader("x-megakit-device-language", String.format("%s_%s", country, language))
                .addHeader("x-megakit-device-model", Build.MODEL)
                .addHeader("x-megakit-device-os", Build.VERSION.RELEASE)
                .addHeader("x-megakit-device-sdk", String.valueOf(Build.VERSION.SDK_INT))
                .addHeader("x-megakit-device-serial", deviceId)
                .addHeader("x-megakit-request-uuid", requestId)
                .addHeader("X-Request-ID", requestId)
                .addHeader("x-megakit-client-user-session-id", TaxiServicePreference.getClientSession())
                .addHeader("x-megakit-device-location-accuracy", accuracy)
                .addHeader("x-megakit-device-location-altitude", altitude)
                .addHeader("x-megakit-device-location-course", course)
                .addHeader("x-megakit-device-location-latitude", latitude)
                .addHeader("x-megakit-device-location-longitude", longitude)
                .addHeader("x-megakit-device-location-speed", speed)
                .addHeader("x-megakit-device-location-provider", provider)
                .addHeader("x-megakit-network-classifier", NetworkUtil.getSpeedType().toString())
                .addHeader("x-api-version", "1");

        // Unauthenticated calls get no Bearer header; addSignature then puts the signature in
        // Authorization instead.
        if (!TokenPreference.getToken().isEmpty()) {
            request.addHeader("Authorization", "Bearer " + TokenPreference.getToken());
        }

        // Subclasses returning an empty key id, such as HttpInterceptor, skip signing entirely.
        if(!hmacKeyId().isEmpty()) {
            try {
                String chainUrl = chain.request().url().toString();
                String chainMethod = chain.request().method();
                boolean isDeleteAccount = false;

                // Account deletion is detected by URL substring plus the DELETE method; such
                // requests are signed with an empty digest and no digest header.
                if(chainUrl.contains("passenger/account") && chainMethod.equals("DELETE")){
                    isDeleteAccount = true;
                }

                addSigningHeaders(request, chain.request().body(), isDeleteAccount);
            }catch (Exception e){
                // Any failure while signing is only logged and reported, so the request still goes
                // out, possibly with a date header but no signature.
                Log.d(TAG, "signing exception " + e.toString());
                sendSigningError(e);
            }
        }

        return chain.proceed(request.build());
    }

    private void sendSigningError(Exception e){
        String userPhone = UserSettingsPref.getPhone();
        String phone = userPhone.isEmpty() ? Build.MODEL : userPhone;
        SentryEvent event = new SentryEventBuilder()
                .withLevel(SentryLevel.WARNING)
                .withMessage("Ошибка при подписи")
                .withExtra("error", e.toString())
                .withTag("SIGNING_ERROR", phone)
                .build();
        Sentry.captureEvent(event);
    }

    abstract String hmacKeyId();

    abstract String secretKey();

    private void signOut() {
        // Clears the stored token, phone, bonus, orders and payment way first, then posts to the
        // main-thread handler, which restarts the app.
        TokenPreference.saveToken("");
        UserSettingsPref.savePhone("");
        UserSettingsPref.saveBonus(0.0);
        UserSettingsPref.saveOrder(new ArrayList<>());
        UserSettingsPref.savePaymentWay(PaymentWay.CASH);

        handler.sendMessage(
                handler.obtainMessage()
        );
    }

    /**
     * Without a body only the date header is added and no signature is made, so bodiless requests
     * such as most GETs go unsigned unless they are account deletion.
     */
    private void addSigningHeaders(Request.Builder request, RequestBody body, boolean isDeleteRequest) throws Exception{
        long time = System.currentTimeMillis();

        time = DateUtil.fixLocalTime(time);

        String date;
        // SimpleDateFormat is not thread-safe, and OkHttp may run several interceptor calls at
        // once on different threads.
        synchronized (dateFormat) {
            // Strips a "+00:00" offset if the GMT formatter appends one, leaving the zone as plain
            // GMT.
            date = dateFormat.format(new Date(time)).replace("+00:00", "");
        }
        request.addHeader("date", date);
        long length = body != null ? body.contentLength() : 0;
        // Reads the whole body into memory as UTF-8 text; it returns null when the body is null.
        String bodyStr = bodyToString(body);

        if(isDeleteRequest){
            addSignature(request, date, "");
            return;
        }

        if(bodyStr == null){
            Log.d(TAG, "body str == null");
            if(length > 0)
                sendSigningError(new RuntimeException("Не удалось доствть стринг из RequestBody"));
            return;
        }

        // SHA-256 gives 32 bytes, which Base64 turns into 44 characters, so the header reads
        // "SHA-256=" followed by 44 characters.
        String digest = "SHA-256=" + getDigestHash(bodyStr);
        request.addHeader("digest", digest);
        addSignature(request, date, digest);
    }

    private void addSignature(Request.Builder request, String date, String digest) throws Exception{
        // Signed string: request target, digest and date, one per line
        String url = request.build().url().toString();
        // Example: with baseUrl "host/v1/" and URL "host/v1/orders?id=1", a POST yields target
        // "post /orders?id=1"; an empty baseUrl signs the full URL.
        String target = request.build().method().toLowerCase() + " " + (baseUrl.isEmpty() ? url : url.replace(baseUrl, "/"));

        String signingHeaders = "(request-target): " + target + "\n" +
                                "digest: " + digest + "\n" +
                                "date: " + date;

        Log.d(TAG, signingHeaders);

        // The three lines are joined by "\n" with no trailing newline; the server must rebuild
        // exactly this string for the signature to match.
        String signature = geHmac(signingHeaders);

        boolean authorized = !TokenPreference.getToken().isEmpty();

        String signatureHeader = "keyId=\""+ hmacKeyId() +"\","
                + "algorithm=\"hmac-sha512\","
                + "signature=\""+ signature + "\","
                + "headers=\"(request-target) digest date\"";

        // When a Bearer token is present the signature goes in its own Signature header; otherwise
        // Authorization becomes "Signature keyId=...".
        if(authorized) {
            request.addHeader("Signature", signatureHeader);
        }else {
            request.addHeader("Authorization", "Signature " + signatureHeader);
        }
    }

    private String getDigestHash(String body) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] hashBytes = md.digest(body.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(hashBytes, Base64.NO_WRAP);
    }

    private String geHmac(String body) throws NoSuchAlgorithmException, InvalidKeyException {
        String hmacSHA512 = "HmacSHA512";
        Mac mac = Mac.getInstance(hmacSHA512);
        // The secret's bytes use the platform default charset, unlike the UTF-8 digest; the
        // 64-byte HMAC-SHA512 result Base64-encodes to 88 characters.
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey().getBytes(), hmacSHA512);
        mac.init(secretKeySpec);

        byte[] hashBytes = mac.doFinal(body.getBytes());
        return Base64.encodeToString(hashBytes, Base64.NO_WRAP);
    }

    private String bodyToString(final RequestBody request) throws IOException {
        final RequestBody copy = request;
        // An okio Buffer collects the body bytes, so the string is the body exactly as it will be
        // written.
        final Buffer buffer = new Buffer();
        if (copy != null)
            copy.writeTo(buffer);
        else
            return null;
        return buffer.readUtf8();
    }
}
