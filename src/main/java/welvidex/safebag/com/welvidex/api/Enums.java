package welvidex.safebag.com.welvidex.api;

import androidx.annotation.StringRes;

import com.safebag.welvidex.R;

/**
 * The app's enums. Constants travel in JSON and preferences by name; the ordinals of StoreLocation
 * and SearchFlightTab carry meaning (see each).
 */
public class Enums {

    public enum ConnectionType {
        NEW_FLIGHT, CONNECTION_FROM, RETURN_FLIGHT
    }

    public enum JsonRequestState {
        LOADING, LOADED, FAILED, UPDATED
    }

    public enum InterfaceType {
        APP_NATIVE_INTERFACE, APP_SINGLE_ENTRY, WEB_URL
    }

    public enum temperatureUnitsOption {
        CELSIUS, FAHRENHEIT
    }

    /**
     * FLIGHT_INFO and WELVIDEX are the flight services, AIRPORT the airport service, FAST_TRACK and
     * VIP_LOUNGE the airport purchase services.
     */
    public enum ServiceType {
        FLIGHT_INFO, WELVIDEX, AIRPORT, FAST_TRACK, VIP_LOUNGE
    }

    /**
     * The travel types without a flight number that a service can be activated for.
     */
    public enum TravelType {
        TRAIN(R.string.travel_type_train),
        BUS(R.string.travel_type_bus),
        FERRY(R.string.travel_type_ferry),
        CAR(R.string.travel_type_car);

        @StringRes
        private final int id;

        TravelType(@StringRes int id) {
            this.id = id;
        }

        @StringRes
        public int getId() {
            return id;
        }
    }

    public enum TutorialId {
        ID_GENERAL
    }

    /**
     * The ordinals of BEFORE_SECURITY (0) and AFTER_SECURITY (1) are the afterSecurityCheck codes of
     * a store; ALL selects every store.
     */
    public enum StoreLocation {
        BEFORE_SECURITY(R.string.store_location_before),
        AFTER_SECURITY(R.string.store_location_after),
        ALL(R.string.store_location_all);

        @StringRes
        private final int id;

        StoreLocation(@StringRes int id) {
            this.id = id;
        }

        @StringRes
        public int getId() {
            return id;
        }
    }

    public enum ServiceTypeStatus {
        ACTIVE, INACTIVE
    }

    public enum ServiceCellUI {
        STORE_WITH_IMAGE, STORE_NO_IMAGE
    }

    public enum FlightStatsScheduled {
        CARRIER, AIRPORT, ROUTE
    }

    /**
     * Ordinals are the tab indexes of the flight search.
     */
    public enum SearchFlightTab {
        BY_FLIGHT, BY_AIRPORT
    }

    public enum InfoPadding {
        SMALL_PADDING, LARGE_PADDING, INSET, LEFT_LARGE_PADDING
    }

    public enum InfoPosition {
        TOP, RIGHT, BOTTOM, LEFT
    }
}
