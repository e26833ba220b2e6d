// Stand-in backend: the in-memory state; field names become the JSON keys (snake_case), transient fields stay server-side.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    final Map<String, Passenger> passengers = new LinkedHashMap<>();
    final Map<String, Passenger> byPhone = new HashMap<>();
    final Map<String, Passenger> accessTokens = new HashMap<>();
    final Map<String, Passenger> socketTokens = new HashMap<>();
    final Map<String, Passenger> refreshTokens = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Fare> fares = new HashMap<>();
    final Map<String, String> sharedLinks = new HashMap<>();
    final Map<String, Tip> tips = new HashMap<>();
    final Map<String, PostPayment> postPayments = new LinkedHashMap<>();
    final Map<String, Repay> repays = new HashMap<>();
    final Map<String, DebtPayment> debtPayments = new HashMap<>();
    final Map<String, Debt> debtsByPayment = new HashMap<>();
    final Map<String, String> busyDrivers = new HashMap<>();
    final Map<String, Loc> driverLocations = new HashMap<>();
    final List<JsonObject> notifications = new ArrayList<>();
    final List<JsonObject> missingAddresses = new ArrayList<>();
    final Map<String, String> lastSms = new HashMap<>();
    long seq;

    static final class Loc {
        double lat, lng;

        Loc(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    static final class Passenger {
        String id, phone, firstName = "", lastName = "", email = "", title = "";
        String lang = "uk", fcmToken, deviceId;
        long serviceId, chatUserId;
        double balance;
        String code;
        int wrongCodes;
        final Deque<Long> codeTimes = new ArrayDeque<>();
        final List<PayMethod> methods = new ArrayList<>();
        final List<Overdraft> overdrafts = new ArrayList<>();
        final List<Debt> debts = new ArrayList<>();
        final Set<String> readNotifications = new HashSet<>(), removedRecent = new HashSet<>(), removedRides = new HashSet<>();
        final Map<String, JsonObject> favourites = new LinkedHashMap<>();
        final Map<String, Integer> promoUses = new HashMap<>();
        final Set<String> complaints = new HashSet<>();
        final List<Update> updates = new ArrayList<>();
        long committed;
    }

    static final class Order {
        String id, paymentType, originalPaymentType, extendedStatus, comment, createdAt, assignedAt, assignedAtTz;
        boolean isPreorder, isHidden;
        JsonObject service, product, receiver;
        List<WayPoint> waypoints;
        Route route;
        Trip trip;
        Fare fare;
        String cancelDeniedAtTz, cancelType, paymentMethodId, sendingAt, sendingAtTz, phoneNumber, startComment;
        int minVehicleClassOrder;
        OverdraftRequest overdraftRequest;
        transient Passenger passenger;
        transient JsonObject city, driver;
        transient long assignedMs, acceptedMs, arrivedMs, startedMs, chatId;
        transient int tripCancelCount;
        transient String promo;
        transient Loc passengerLocation;
        transient boolean passengerTyping;
        transient final List<Msg> chat = new ArrayList<>();
    }

    static final class OverdraftRequest {
        boolean isCompleted;
        int amount;
    }

    static final class WayPoint {
        String name, id, addressId, relationId, type;
        Loc location;
        int order;
    }

    static final class Route {
        String polyline;
        double duration, durationTraffic, distance;
    }

    static final class Fare {
        String id, product, status;
        double amount, value, addedValue, amountWithoutDiscount, discount;
        long downTime;
        Double minAmount, maxAmount;
        AmountControl amountControl;
        transient long expiresAt, serviceId;
        transient boolean used;
        transient String promo;
        transient Route route;
    }

    static final class AmountControl {
        Double min, max;
    }

    static final class Trip {
        String id, vehicleNumber, vehicleModel, vehicleColor, vehicleColorOriginal, driverPhoneNumber;
        Loc driverLocation, driverCurrentTripEndLocation;
        String createdAt, arrivingAt, arrivingAtTz, freeDownTimeFinishedAtTz, paidDownTimeStartedAtTz, tripLine;
        String completedAtTz, driverName, driverId, driverStatus;
        double driverRating;
        boolean isPluginTrip, wantsReview, wantsTip, driverIsDeaf, isQueued;
        long freeDownTime;
        int vehicleClassOrder;
        Receipt receipt;
        Review review;
    }

    static final class Receipt {
        double amount, passengerBonus, paymentAmount, paidTimeAmount, paidWaitingTimeAmount, paidAmount;
        String paymentType, paymentStatus;
    }

    static final class Review {
        float rating;
        transient String comment, reasonId;
    }

    static final class PayMethod {
        String uuid, type, title = "", maskedCard = "", validTill = "", phoneNumber = "";
        boolean isDefault, isActive = true;
        transient boolean verified;
    }

    static final class Tip {
        String id, status;
        double amount;
        transient Order order;
        transient String paymentMethodId;
    }

    static final class PostPayment {
        String id, status, expiresAt;
        PostPaymentDetails payment;
        transient Order order;
    }

    static final class PostPaymentDetails {
        String id, type, status;
        double amount;
        boolean isMobilePaymentAllowed = true;
    }

    static final class Overdraft {
        String type, createdAt;
        int amount;
        boolean isFromRequest;
    }

    static final class Debt {
        String id, createdAt;
        int amount;
        List<DebtPayment> payments = new ArrayList<>();
        DebtRequest request;
        transient Passenger passenger;
    }

    static final class DebtRequest {
        String id, createdAt;
        List<WayPoint> waypoints;
    }

    static final class DebtPayment {
        String id, status;
    }

    static final class Repay {
        String id, status;
        transient Passenger passenger;
        transient String paymentMethodId;
        transient int amount;
    }

    // Realtime updates (the chat DTO names: guess, snake_case like ChatDTO's).
    static final class Update {
        long id;
        ChatUser user;
        String messageType;
        Msg message;
        Chat chat;
    }

    static final class ChatUser {
        long userId;
        String userType, name;

        ChatUser(long userId, String userType, String name) {
            this.userId = userId;
            this.userType = userType;
            this.name = name;
        }
    }

    static final class Msg {
        long id, createdAt;
        String requestStatus, chatAction, text, location;
        Boolean isHidden, isPinned;
        Long readAt, relatedMessageId;
        MsgPayload payload;
        transient String from;
    }

    static final class MsgPayload {
        String status;
        long validTill;
        DriverPayload driver;
    }

    static final class DriverPayload {
        String avatar, name, id;
        ChatLoc loc;
        double rating;
    }

    static final class ChatLoc {
        double latitude, longitude;

        ChatLoc(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    static final class Chat {
        long id;
        String requestUuid;
        boolean isSealed;
    }
}
