/*
 * Holds the state of a flight search screen: the journey being built (the flight list inside an
 * ActivateServiceModel), the criteria of the current search and the results of the last query.
 * search fills the URL placeholders from the departure date of flightToSearch and fetches a flight
 * list through Retrofit. filterFlightsBySelectionRange then splits that list into the selected
 * range and the range after it, and publishes the first as availableFlights. scheduledByHour
 * decides whether a range is an hour or a day, and it is read by the filter, by getNextRangeDate
 * and by equalsByDateFormat. In connection mode, dates are anchored to the arrival of the last
 * flight added, and checkConnectionRisk flags a layover shorter than 30 minutes.
 */
package welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.typeresponse.FlightListResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.models.ActivateServiceModel;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

public class SearchFlightVM extends ViewModel {
    /**
     * One formatter per URL placeholder, used only by search; the constructor switches all four to
     * UTC.
     */
    private final DateFormat year = new SimpleDateFormat("yyyy");
    private final DateFormat day = new SimpleDateFormat("dd");
    private final DateFormat month = new SimpleDateFormat("MM");
    private final DateFormat hour = new SimpleDateFormat("HH");

    // -----------------------------------------------------------------------------------------------------------------
    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    /**
     * The journey built so far. getLastFlight, deleteLastFlight and checkConnectionRisk all treat
     * the end of its flight list as the most recently added flight.
     */
    private MutableLiveData<ActivateServiceModel> serviceToActivate = new MutableLiveData<>();
    private MutableLiveData<Enums.JsonRequestState> requestState = new MutableLiveData<>();
    private MutableLiveData<Enums.SearchFlightTab> searchFlightTab = new MutableLiveData<>();
    private MutableLiveData<List<FlightModel>> availableFlights = new MutableLiveData<>();
    private MutableLiveData<FlightModel> flightToSearch = new MutableLiveData<>();
    /**
     * Layover threshold in minutes; checkConnectionRisk multiplies it by 60000 to compare
     * milliseconds.
     */
    private final Integer MINUTE_CONNECTION_RISK = 30;
    /**
     * Results of the last filter pass: flights in the selected hour or day, and flights in the
     * next one. Each pass replaces both with new lists, so a list handed out earlier keeps its old
     * contents.
     */
    private List<FlightModel> firstRangeFlights, secondRangeFlights;
    private Enums.ConnectionType connectionType;
    public Enums.SearchFlightTab tabSelected;
    private Date selectedDate;
    private List<FlightModel> allFlights;
    private Enums.FlightStatsScheduled requestType;
    /**
     * Holds a SearchFlightTab ordinal, which is why the constructor can index values() with it.
     */
    private int lastTabSelected;
    private int posDateSelected;
    // pop up
    private boolean isOpenOtherTypePopup;
    // -----------------------------------------------------------------------------------------------------------------
    private boolean canDeleteFlightOnBack, canOpenConnectionRisk;

    public SearchFlightVM() {
        // Departure dates are wall-clock times kept in UTC (DateHelper), so the URL's date and hour
        // are read in UTC, whatever the device's zone.
        for (DateFormat format : new DateFormat[]{year, day, month, hour}) format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ActivateServiceModel activateServiceModel = new ActivateServiceModel();
        activateServiceModel.setFlights(new ArrayList<>());
        // postValue delivers the value later on the main thread, so getValue can still return null
        // just after construction; getLastFlight checks for that. flightToSearch uses setValue, so
        // it is readable at once.
        serviceToActivate.postValue(activateServiceModel);
        availableFlights.postValue(new ArrayList<>());

        firstRangeFlights = new ArrayList<>();
        secondRangeFlights = new ArrayList<>();

        flightToSearch.setValue(new FlightModel());

        selectedDate = Calendar.getInstance().getTime();

        // Restores the last search type from preferences: AIRPORT opens the airport tab, and any
        // other value or no value falls back to searching by flight.
        String lastResearch = app.getJsonFromPreferences("lastResearch");
        if (lastResearch != null) {
            if (lastResearch.equals(Enums.FlightStatsScheduled.CARRIER.toString())) {
                lastTabSelected = Enums.SearchFlightTab.BY_FLIGHT.ordinal();
                requestType = Enums.FlightStatsScheduled.CARRIER;
            } else if (lastResearch.equals(Enums.FlightStatsScheduled.AIRPORT.toString())) {
                lastTabSelected = Enums.SearchFlightTab.BY_AIRPORT.ordinal();
                requestType = Enums.FlightStatsScheduled.AIRPORT;
            } else {
                lastTabSelected = Enums.SearchFlightTab.BY_FLIGHT.ordinal();
                requestType = Enums.FlightStatsScheduled.CARRIER;
            }
        } else {
            lastTabSelected = Enums.SearchFlightTab.BY_FLIGHT.ordinal();
            requestType = Enums.FlightStatsScheduled.CARRIER;
        }
        tabSelected = Enums.SearchFlightTab.values()[lastTabSelected];

        connectionType = Enums.ConnectionType.NEW_FLIGHT;

        // checkConnectionRisk clears canOpenConnectionRisk, so the risk check answers only once
        // until setCanOpenConnectionRisk turns it back on.
        canDeleteFlightOnBack = true;
        canOpenConnectionRisk = true;
    }

    // FUNZIONE PER INIZIALIZZARE LA DATA SELEZIONABILE NEL DATEPICKER
    public Calendar initCalendar() {
        // In connection mode with a known arrival, the picker starts at the last flight's arrival,
        // converted with the arrival airport's UTC offset. Otherwise it starts at the current UTC
        // time with the minutes cleared. In connection mode with no arrival, it keeps a fresh
        // GregorianCalendar.
        Calendar calendar = new GregorianCalendar();
        if (isConnection()) {
            FlightModel lastFlight = getLastFlight();
            if (lastFlight != null && lastFlight.getArrivalDate() != null) {
                calendar.setTime(DateHelper.localDateToUtc(lastFlight.getArrivalDate(), lastFlight.getArrivalModel().getUtcOffsetHours()));
            }
        } else {
            calendar = Calendar.getInstance();
            calendar.setTime(DateHelper.clearMinutes(DateHelper.nowToUTC()));
        }
        return calendar;
    }

    public void search(String url, OnRequestCallback onRequestCallback) {

        // The departure date of flightToSearch drives both the URL and the filtering; the
        // selectedDate field plays no part here.
        Date selectedDate = flightToSearch.getValue().getDepartureDate();
        Map<String, String> arguments = new HashMap<String, String>();

        arguments.put("year", year.format(selectedDate));
        arguments.put("month", month.format(selectedDate));
        arguments.put("day", day.format(selectedDate));
        arguments.put("hourOfDay", hour.format(selectedDate));
        if (url != null) {
            for (String token : arguments.keySet()) {
                // Placeholders such as {year} and {hourOfDay} are filled from the departure date:
                // a departure at hour 14 on day 05 puts 14 and 05 into the URL. The formatters read
                // the date in UTC, as DateHelper keeps it.
                url = url.replace(String.format("{%s}", token), arguments.get(token));
            }
        }
        // With a null url no request is made: requestState does not change and neither callback
        // runs.
        if (url != null) {
            // Set with setValue, so search must be called on the main thread.
            requestState.setValue(Enums.JsonRequestState.LOADING);
            ApiProvider.getApi().flightListResponse(url).enqueue(new Callback<FlightListResponse>() {
                @Override
                public void onResponse(Call<FlightListResponse> call, Response<FlightListResponse> response) {
                    // A null body or a body without success goes to onFailed with the whole
                    // Response. A transport failure passes only the exception message, which is
                    // why onFailed takes an Object.
                    if (response.body() != null && response.body().getSuccess()) {
                        // The unfiltered list is kept, and only the first range is published.
                        allFlights = response.body().getResponse();
                        final List<FlightModel> flights = filterFlightsBySelectionRange(selectedDate);
                        availableFlights.setValue(flights);
                        onRequestCallback.onSuccess();
                    } else {
                        onRequestCallback.onFailed(response);
                    }
                    // LOADED follows any response, successful or not; FAILED is set only when the
                    // call itself fails.
                    requestState.setValue(Enums.JsonRequestState.LOADED);
                }

                @Override
                public void onFailure(Call<FlightListResponse> call, Throwable t) {
                    onRequestCallback.onFailed(t.getMessage());
                    requestState.setValue(Enums.JsonRequestState.FAILED);
                }
            });
        }
    }

    // FILTRO I VOLI DISPONIBILI IN BASE ALLA SELEZIONE DEL DATEPICKER
    private List<FlightModel> filterFlightsBySelectionRange(Date selectedDate) {
        // In connection mode, a date earlier than the last flight's arrival is raised to that
        // arrival, so no flight offered departs before the previous one lands.
        if (isConnection()) {
            final FlightModel lastFlight = getLastFlight();
            if (lastFlight != null && lastFlight.getArrivalDate() != null && selectedDate.before(lastFlight.getArrivalDate())) {
                selectedDate = getLastFlight().getArrivalDate();
            }
        }

        // By hour, a selection at 14:00 gives a next range of 15:00. By day, day 05 gives day 06.
        Date nextRangeTime = getNextRangeDate(selectedDate);

        firstRangeFlights = new ArrayList<>();
        secondRangeFlights = new ArrayList<>();
        if (allFlights != null && !allFlights.isEmpty()) {
            for (FlightModel flight : allFlights) {
                // Flights departing before the date, which may have been raised, are dropped
                // before they are sorted into ranges.
                if (flight.getDepartureDate().before(selectedDate)) continue;
                // scheduled by hour
                if (scheduledByHour()) {
                    // The departure is truncated to the hour and compared at hour granularity.
                    // With 14:00 selected, a flight at 14:40 goes to the first range, one at 15:10
                    // to the second, and one at 16:05 to neither.
                    if (equalsByDateFormat(DateHelper.clearMinutes(flight.getDepartureDate()), selectedDate)) {
                        firstRangeFlights.add(flight);
                    } else if (equalsByDateFormat(DateHelper.clearMinutes(flight.getDepartureDate()), nextRangeTime)) {
                        secondRangeFlights.add(flight);
                    }
                }
                // scheduled by day
                else {
                    // By day, the departure is truncated to midnight and only the calendar day is
                    // compared, so any flight on the selected day lands in the first range.
                    if (equalsByDateFormat(DateHelper.clearHours(flight.getDepartureDate()), selectedDate)) {
                        firstRangeFlights.add(flight);
                    } else if (equalsByDateFormat(DateHelper.clearHours(flight.getDepartureDate()), nextRangeTime)) {
                        secondRangeFlights.add(flight);
                    }
                }
            }
        }
        // Only the first range is returned; the second stays in its field for checkFlightsForDate.
        return firstRangeFlights;

    }

    // CALCOLO GIORNO O ORA SUCCESSIVA: PASSATO O RESETTATO LA DATA ATTUALMENTE SELEZIONATA
    private Date getNextRangeDate(Date date) {
        Calendar current = Calendar.getInstance();
        current.setTime(date);
        // Calendar.add rolls over, so hour 23 plus one becomes 00 of the next day, and the last
        // day of a month plus one becomes the 1st of the next month.
        current.add(scheduledByHour() ? Calendar.HOUR_OF_DAY : Calendar.DATE, 1);
        return current.getTime();
    }

    // CONTROLLO LA PRESENZA DI VOLI DISPONIBILI PER UNA DATA SELEZIONATA
    public List<FlightModel> checkFlightsForDate(Date selectedDate) {
        List<FlightModel> flightList = new ArrayList<>();
        // Only the head of each list is checked, since each list holds a single range. The field
        // list itself is returned, not a copy; if neither range matches, the result is a new empty
        // list.
        if (!firstRangeFlights.isEmpty() && equalsByDateFormat(DateHelper.clearMinutes(firstRangeFlights.get(0).getDepartureDate()), selectedDate)) {
            flightList = firstRangeFlights;
        } else if (!secondRangeFlights.isEmpty() && equalsByDateFormat(DateHelper.clearMinutes(secondRangeFlights.get(0).getDepartureDate()), selectedDate)) {
            flightList = secondRangeFlights;
        }
        return flightList;
    }

    // OTTENGO L'ULTIMO VOLO AGGIUNTO (ATTUALMENTE)
    public FlightModel getLastFlight() {
        // Returns null when there is no service value, no flight list or an empty list.
        if (serviceToActivate.getValue() != null && serviceToActivate.getValue().getFlights() != null && !serviceToActivate.getValue().getFlights().isEmpty()) {
            return serviceToActivate.getValue().getFlights().get(serviceToActivate.getValue().getFlights().size() - 1);
        }
        return null;
    }

    // CANCELLO L'ULTIMO VOLO AGGIUNTO (ATTUALMENTE)
    public void deleteLastFlight() {
        if (serviceToActivate.getValue().getFlights() != null && !serviceToActivate.getValue().getFlights().isEmpty()) {
            // The flight is removed in place, and the same object is then posted again so that
            // observers are notified of the change.
            serviceToActivate.getValue().getFlights().remove(serviceToActivate.getValue().getFlights().size() - 1);
            serviceToActivate.postValue(serviceToActivate.getValue());
        }
    }

    // CONTROLLO CHE DUE DATE SIANO LE STESSE (CON SUPPORTO PER LA MISURAZIONE ORARIA)
    public boolean equalsByDateFormat(Date one, Date two) {
        if (one == null || two == null) return false;
        // A new formatter is built on each call, in the device's default zone. The pattern
        // includes the hour only when scheduledByHour is true: then 14:10 and 14:50 on one day
        // match, but 14:50 and 15:05 do not.
        SimpleDateFormat format = new SimpleDateFormat(scheduledByHour() ? "ddMMyyyyHH" : "ddMMyyyy");
        return format.format(one).equals(format.format(two));
    }

    // CONTROLLO PRESENZA DI UNA INTERRUZIONE DI VOLO
    public boolean checkConnectionRisk() {
        if (!canOpenConnectionRisk) return false;
        canOpenConnectionRisk = false;
        // At least two flights are needed: the newest departure is compared with the previous
        // flight's arrival, each converted to UTC with its own airport's offset.
        if (serviceToActivate.getValue() != null && serviceToActivate.getValue().getFlights() != null && serviceToActivate.getValue().getFlights().size() > 1) {

            int lastIndex = serviceToActivate.getValue().getFlights().size() - 1;
            FlightModel currentFlight = serviceToActivate.getValue().getFlights().get(lastIndex);
            Date departureDate = DateHelper.localDateToUtc(currentFlight.getDepartureDate(), currentFlight.getDepartureModel().getUtcOffsetHours());

            FlightModel previousFlight = serviceToActivate.getValue().getFlights().get(lastIndex - 1);
            Date arrivalDate = DateHelper.localDateToUtc(previousFlight.getArrivalDate(), previousFlight.getArrivalModel().getUtcOffsetHours());

            long diff = 0;
            if (departureDate != null && arrivalDate != null) {
                diff = departureDate.getTime() - arrivalDate.getTime();
            }

            // Example: arrival at 10:00 UTC and departure at 10:25 UTC give 1,500,000 ms, below
            // 1,800,000, so the result is true. A negative gap, with departure before arrival, is
            // also true.
            return (diff < MINUTE_CONNECTION_RISK * 60000);
        }
        return false;
    }

    public boolean scheduledByHour() {
        // Hourly ranges apply only to an airport search where flightToSearch has no arrival set;
        // every other case uses daily ranges.
        return requestType != null && requestType.equals(Enums.FlightStatsScheduled.AIRPORT) && flightToSearch.getValue().getArrival() == null;
    }

    public boolean isConnection() {
        // Both conditions are needed: a connection type other than NEW_FLIGHT, and at least one
        // flight already in the journey.
        return connectionType != Enums.ConnectionType.NEW_FLIGHT && getLastFlight() != null;
    }

    /**
     * Returns an offset in hours: the last arrival airport's offset when in connection mode and it
     * is known, otherwise the device zone's offset at the current instant.
     */
    public Double computeOffsetTimeZone() {
        final FlightModel lastFlight = getLastFlight();
        // Dividing by a double keeps fractional offsets: +5:30 (19,800,000 ms) gives 5.5.
        return isConnection() && lastFlight != null && lastFlight.getArrivalModel() != null && lastFlight.getArrivalModel().getUtcOffsetHours() != null ? lastFlight.getArrivalModel().getUtcOffsetHours() : TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / (1000 * 60 * 60d);

    }

    // -----------------------------------------------------------------------------------------------------------------
    //  GETTER / SETTER

    public MutableLiveData<ActivateServiceModel> getServiceToActivate() {
        return serviceToActivate;
    }

    public MutableLiveData<Enums.JsonRequestState> getRequestState() {
        return requestState;
    }

    public Enums.ConnectionType getConnectionType() {
        return connectionType;
    }

    /**
     * Changing this switches isConnection, which in turn changes initCalendar, the range filtering
     * and computeOffsetTimeZone.
     */
    public void setConnectionType(Enums.ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public MutableLiveData<Enums.SearchFlightTab> getSearchFlightTab() {
        return searchFlightTab;
    }

    public MutableLiveData<List<FlightModel>> getAvailableFlights() {
        return availableFlights;
    }

    public MutableLiveData<FlightModel> getFlightToSearch() {
        return flightToSearch;
    }

    public boolean isCanOpenConnectionRisk() {
        return canOpenConnectionRisk;
    }

    /**
     * Passing true turns checkConnectionRisk back on for one more check.
     */
    public void setCanOpenConnectionRisk(boolean canOpenConnectionRisk) {
        this.canOpenConnectionRisk = canOpenConnectionRisk;
    }

    public List<FlightModel> getAllFlights() {
        return allFlights;
    }

    public void setAllFlights(List<FlightModel> allFlights) {
        this.allFlights = allFlights;
    }

    public Enums.FlightStatsScheduled getRequestType() {
        return requestType;
    }

    /**
     * This also changes scheduledByHour, and so how later searches split ranges and compare dates.
     */
    public void setRequestType(Enums.FlightStatsScheduled requestType) {
        this.requestType = requestType;
    }


    public Enums.SearchFlightTab getTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(Enums.SearchFlightTab tabSelected) {
        this.tabSelected = tabSelected;
    }

    public int getLastTabSelected() {
        return lastTabSelected;
    }

    public void setLastTabSelected(int lastTabSelected) {
        this.lastTabSelected = lastTabSelected;
    }

    public int getPosDateSelected() {
        return posDateSelected;
    }

    public void setPosDateSelected(int posDateSelected) {
        this.posDateSelected = posDateSelected;
    }

    public boolean isCanDeleteFlightOnBack() {
        return canDeleteFlightOnBack;
    }

    public void setCanDeleteFlightOnBack(boolean canDeleteFlightOnBack) {
        this.canDeleteFlightOnBack = canDeleteFlightOnBack;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // POP UP

    public boolean isOpenOtherTypePopup() {
        return isOpenOtherTypePopup;
    }

    public void setOpenOtherTypePopup(boolean openOtherTypePopup) {
        isOpenOtherTypePopup = openOtherTypePopup;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // HELPER CLASSES
    public interface OnRequestCallback {
        void onSuccess();

        /**
         * Receives either the Response of an unsuccessful call or the String message of a failed
         * one.
         */
        void onFailed(Object generic);
    }
}
