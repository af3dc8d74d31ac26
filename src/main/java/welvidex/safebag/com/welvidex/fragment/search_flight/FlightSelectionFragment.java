/*
 * Lists flights found for a search and lets the user pick one to add to the service being
 * activated. The flights and search data live in the activity-scoped SearchFlightVM.
 * updateFlightsView builds the adapter from its available flights, and initCalendar builds a row
 * of hour or day buttons around the chosen departure. Tapping a button calls updateFlightsList,
 * which reuses flights the view model already holds for that date or requests new ones, then
 * refreshes the list. A text watcher filters the adapter and, through showHideList, swaps the list
 * for the not-found panel. The views bound in uiBinding must exist before updateUI or the observer
 * runs.
 */
package welvidex.safebag.com.welvidex.fragment.search_flight;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels.SearchFlightVM;
import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.models.ActivateServiceModel;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.safebag.com.welvidex.utils.DebounceItemSelectedListener;
import welvidex.safebag.com.welvidex.utils.FilterableHelper;
import welvidex.safebag.com.welvidex.viewholders.ViewHolderProgressOverlay;

public class FlightSelectionFragment extends SosTravelFragment implements FilterableHelper{

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    private LinearLayout llDatePanel;
    private HorizontalScrollView hsvDateScroll;
    private RecyclerView rvFlightList;
    private TextView pageTitle;
    private FlightAdapterRV flightAdapterRV;
    private LinearLayout llNotFound;
    private EditText search;
    private View searchBackground;
    /**
     * Date currently highlighted in the strip. initCalendar rebuilds it, and each tap overwrites
     * it from the button's tag, so it holds the truncated date of the last choice.
     */
    private Calendar selectedDate;
    private ViewHolderProgressOverlay progress;
    SearchFlightVM searchFlightVM;

    private LinearLayout llDepArr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_flight_selection, container, false);
        // The view model is scoped to the activity, so this fragment shares one instance, with the
        // same flights and search, with other fragments of that activity, such as PickerNewFlight.
        searchFlightVM = new ViewModelProvider(requireActivity()).get(SearchFlightVM.class);
        return v;
    }

    @Override
    public void uiBinding(View view) {
        pageTitle = view.findViewById(R.id.pageTitle);
        llDatePanel = view.findViewById(R.id.llDatePanel);
        hsvDateScroll = view.findViewById(R.id.hsvDateScroll);
        rvFlightList = view.findViewById(R.id.rvFlightList);
        llNotFound = view.findViewById(R.id.notFoundView);
        searchBackground = view.findViewById(R.id.searchBackground);
        search = view.findViewById(R.id.search);
        progress = new ViewHolderProgressOverlay(view.findViewById(R.id.progress_overlay));
        llDepArr = view.findViewById(R.id.ll_dep_arr);
    }

    @Override
    public void registerObserver() {
        // The observer uses the view lifecycle owner, so it is dropped when the view is destroyed.
        // Only LOADING shows the overlay; FAILED, LOADED and UPDATED all hide it.
        searchFlightVM.getRequestState().observe(getViewLifecycleOwner(), state -> {
            switch (state) {
                case LOADING:
                    progress.show();
                    break;
                case FAILED:
                case LOADED:
                case UPDATED:
                    progress.hide();
                    break;
            }
        });
    }

    @Override
    public void removeFromObserver() {

    }

    @Override
    public void updateUI() {
        pageTitle.setText(app.getServicePageTitle());
        initCalendar();
        updateFlightsView();
        searchBackground.setBackgroundColor(getResources().getColor(R.color.yellow2));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after updateFlightsView has found flights, so typing
                // before that does nothing. showHideList depends on this check because it reads
                // the adapter's count.
                if (flightAdapterRV != null){
                    flightAdapterRV.getFilter().filter(s.toString());
                    showHideList();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void uiEventListener() {

    }

    /**
     * Descripcion: Actualiza el listado de vuelos cuando estos han sido cargados
     */
    public void updateFlightsView(){
        // The list shows only when the view model holds a non-null, non-empty flight list.
        // Otherwise the list and its header are hidden and the not-found panel is shown. A new
        // adapter is built on every call.
        if (searchFlightVM.getAvailableFlights().getValue() != null && (searchFlightVM.getAvailableFlights().getValue() == null || !searchFlightVM.getAvailableFlights().getValue().isEmpty())){
            // The cast to FlightModel assumes every item in the adapter is one, since the list
            // comes from getAvailableFlights. Selection passes through
            // DebounceItemSelectedListener before reaching serviceSummary.
            flightAdapterRV = new FlightAdapterRV(searchFlightVM.getAvailableFlights().getValue(), this, new DebounceItemSelectedListener(flight -> {
                serviceSummary((FlightModel) flight);
            }));
            flightAdapterRV.notifyDataSetChanged();
            rvFlightList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            rvFlightList.setEnabled(true);
            rvFlightList.setAdapter(flightAdapterRV);
            llDepArr.setVisibility(View.VISIBLE);
            rvFlightList.setVisibility(View.VISIBLE);
            llNotFound.setVisibility(View.GONE);
        } else {
            rvFlightList.setVisibility(View.GONE);
            llDepArr.setVisibility(View.GONE);
            llNotFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initializa el calendario de seleccion de fecha
     */
    public void initCalendar(){
        // The selected date starts as now. For hourly schedules with results it becomes the first
        // flight's departure; otherwise it becomes the searched flight's departure date when one
        // is set.
        selectedDate = Calendar.getInstance();
        Calendar firstDate = Calendar.getInstance();
        if (searchFlightVM.scheduledByHour() && searchFlightVM.getAvailableFlights().getValue() != null && !searchFlightVM.getAvailableFlights().getValue().isEmpty()){
            selectedDate.setTime(searchFlightVM.getAvailableFlights().getValue().get(0).getDepartureDate());
        } else if (searchFlightVM.getFlightToSearch().getValue() != null && searchFlightVM.getFlightToSearch().getValue().getDepartureDate() != null){
            selectedDate.setTime(searchFlightVM.getFlightToSearch().getValue().getDepartureDate());
        }
        if (selectedDate == null) selectedDate = Calendar.getInstance();
        // firstDate is copied from the selected date after it has passed through
        // DateHelper.clearMinutes, so the hourly Calendar.equals check below compares values with
        // the same truncation.
        selectedDate.setTime(DateHelper.clearMinutes(selectedDate.getTime()));

        firstDate.setTime(selectedDate.getTime());
        // depDate comes from the searched flight and today from the current UTC time, both passed
        // through clearMinutes. The gap between them decides how far back the strip reaches.
        Date depDate = DateHelper.clearMinutes(DateHelper.getDeparturDateUTC(searchFlightVM.getFlightToSearch().getValue()));
        Date today = DateHelper.clearMinutes(DateHelper.nowToUTC());

        // For a connection, the lower bound is the last flight's arrival instead of now. This
        // value does not pass through clearMinutes.
        if (searchFlightVM.isConnection())
            today = DateHelper.getArrivalDateUTC(searchFlightVM.getLastFlight());
        int max;

        // max is the gap in whole hours or days, truncated by TimeUnit.convert and capped at 24.
        // Example by day: a departure 3 days after today gives max 3, so the strip starts 3 days
        // before the selected date, while a 40-day gap gives 24. A negative gap gives a negative
        // max, which moves the start forward instead.
        if (searchFlightVM.scheduledByHour()){
            Long duration = TimeUnit.HOURS.convert(depDate.getTime() - today.getTime(), TimeUnit.MILLISECONDS);
            max = (duration < 24) ? duration.intValue() : 24;
            firstDate.add(Calendar.HOUR_OF_DAY, -max);
        } else {
            Long duration = TimeUnit.DAYS.convert(depDate.getTime() - today.getTime(), TimeUnit.MILLISECONDS);
            max = (duration < 24) ? duration.intValue() : 24;
            firstDate.add(Calendar.DAY_OF_MONTH, -max);
        }

        llDatePanel.removeAllViews();

        // The loop runs max + 25 times: max buttons before the selected slot, the slot itself, and
        // 24 after it. With max 3 that is 28 buttons.
        for (int i = 0; i <= (max + 24); i++) {
            String label = "";
            boolean isSelected;
            final View view = getLayoutInflater().inflate(R.layout.item_date_selection, null);
            final Button button = view.findViewById(R.id.dateButton);

            // On tap, the button's tag becomes the selected date and the list is refreshed for it.
            // Every button in the panel is then redrawn unselected and this one drawn selected, so
            // exactly one stays highlighted.
            button.setOnClickListener(v -> {
                selectedDate.setTime((Date) view.getTag());

                updateFlightsList(selectedDate.getTime());
                for (int j = 0; j < llDatePanel.getChildCount(); j++) {
                    drawBtnView (llDatePanel.getChildAt(j), false);
                }

                drawBtnView(view, true);
            });

            llDatePanel.addView(view);
            if (searchFlightVM.scheduledByHour()){
                label = DateHelper.GUITimeOnlyHour(firstDate.getTime());
                view.setTag(firstDate.getTime());
                // Hourly slots are tagged with the exact time, matched with Calendar.equals, and
                // then advanced by one hour.
                isSelected = selectedDate.equals(firstDate);
                firstDate.add(Calendar.HOUR, 1);
            } else {
                label = DateHelper.GUIDateOnlyDay(getContext(), firstDate.getTime());
                // Daily slots are tagged with the date passed through DateHelper.clearHours. They
                // match on day of year, month and year, so the time of day in selectedDate does
                // not affect the highlight.
                view.setTag(DateHelper.clearHours(firstDate.getTime()));
                isSelected = (selectedDate.get(Calendar.DAY_OF_YEAR) == firstDate.get(Calendar.DAY_OF_YEAR) &&
                        selectedDate.get(Calendar.MONTH) == firstDate.get(Calendar.MONTH) &&
                        selectedDate.get(Calendar.YEAR) == firstDate.get(Calendar.YEAR));
                firstDate.add(Calendar.DATE, 1);
            }
            button.setText(label);
            drawBtnView(view, isSelected);

            if (isSelected){
                int finalI = i;
                // The scroll is posted so it runs after layout, once the button has a width. It
                // brings the selected button near the left edge by scrolling i button widths minus
                // twice a 2dp margin.
                hsvDateScroll.post(() -> {
                    final float scale = getResources().getDisplayMetrics().density;
                    int dpToPixel = (int) (2 * scale + 0.5f);
                     // Example: at density 2, dpToPixel is (int)(4 + 0.5) = 4. For i = 3 with
                     // 100-pixel buttons, width is 296 and the scroll goes to 292. At i = 0 the
                     // width is negative and no scroll happens.
                     int width = finalI*button.getWidth() - dpToPixel;
                    if (width > 0){
                        hsvDateScroll.scrollTo( width - dpToPixel, 0);
                    }
                });
            }
        }
    }

    /**
     * Descripcion: Cambia el color de fondo de la fecha seleccionada
     */
    public void drawBtnView(View view, boolean isSelected){
        Button button = view.findViewById(R.id.dateButton);
        // A selected button gets the rounded background tinted yellow2 with SRC_IN, which replaces
        // its colour but keeps its shape. An unselected button gets the plain gray resource, and
        // the text is black either way.
        Drawable dateButtonBg = ResourcesCompat.getDrawable(getResources(), R.drawable.background_rounded_gray_off, null);
        if (dateButtonBg != null){
            dateButtonBg.setColorFilter(getResources().getColor(R.color.yellow2), PorterDuff.Mode.SRC_IN);
        }
        if(isSelected) {
            button.setBackground(dateButtonBg);
        } else{
            button.setBackgroundResource(R.drawable.background_rounded_gray2);
        }
        button.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
    }

    /**
     * Descripcion: Actualiza el listado de vuelos cuando se cambia la fecha para vuelos por dia
     * @param date fecha para la cual se actualiza el listado de vuelos
     */
    private void updateFlightsList(Date date){
        // Flights the view model already holds for the date are reused; only an empty result
        // triggers a new request.
        List<FlightModel> availablesFlights = searchFlightVM.checkFlightsForDate(date);
        if (availablesFlights.isEmpty()) {

            Map<String, String> params = new HashMap<String, String>();
            String urlConfig = null;
            // The request type picks one URL template and the fields that fill it: carrier and
            // flight number, departure airport, or departure and arrival airports.
            if (searchFlightVM.getRequestType() == Enums.FlightStatsScheduled.CARRIER) {
                params.put("flightnumber", searchFlightVM.getFlightToSearch().getValue().getNumberFlight());
                params.put("carrier", searchFlightVM.getFlightToSearch().getValue().getCarrier());
                urlConfig = ApiProvider.getBaseUrl() + "schedules/flight/{carrier}/{flightnumber}/departing/{year}/{month}/{day}";
            }
            if (searchFlightVM.getRequestType() == Enums.FlightStatsScheduled.AIRPORT) {
                params.put("departureAirportCode", searchFlightVM.getFlightToSearch().getValue().getDeparture());
                urlConfig = ApiProvider.getBaseUrl() + "schedules/from/{departureAirportCode}/departing/{year}/{month}/{day}/{hourOfDay}";
            }
            if (searchFlightVM.getRequestType() == Enums.FlightStatsScheduled.ROUTE) {
                params.put("departureAirportCode", searchFlightVM.getFlightToSearch().getValue().getDeparture());
                params.put("arrivalAirportCode", searchFlightVM.getFlightToSearch().getValue().getArrival());
                urlConfig = ApiProvider.getBaseUrl() + "schedules/from/{departureAirportCode}/to/{arrivalAirportCode}/departing/{year}/{month}/{day}";
            }

            // Each param replaces its {key} placeholder, and null values are skipped so their
            // placeholder stays. Example: carrier AB and flight number 123 turn the carrier
            // template into .../schedules/flight/AB/123/departing/{year}/{month}/{day}. The date
            // placeholders are not filled here and reach search unchanged.
            for (String objKey : params.keySet()) {
                String value = params.get(objKey);
                if (value != null) {
                    urlConfig = urlConfig.replace(String.format("{%s}", objKey), value);
                }
            }

            // The tapped date is written into the searched flight before the request, so the view
            // model's search data carries the new departure date.
            searchFlightVM.getFlightToSearch().getValue().setDepartureDate(date);
            // On success, the list is rebuilt from the view model's flights. On failure, a modal
            // appears only when the host is a SosTravelActivity; otherwise nothing is shown.
            searchFlightVM.search(urlConfig, new SearchFlightVM.OnRequestCallback() {
                @Override
                public void onSuccess() {
                    updateFlightsView();
                }

                @Override
                public void onFailed(Object message) {
                    if (getActivity() instanceof SosTravelActivity){
                        ((SosTravelActivity) getActivity()).modalScreen(message, false, null);
                    }
                }
            });
        }else{
            // Cached flights are pushed into the LiveData with setValue, which must run on the
            // main thread, as it does here from a click.
            searchFlightVM.getAvailableFlights().setValue(availablesFlights);
            updateFlightsView();
        }
    }

    /**
     * Descripcion: Siguiente pantalla del wizard
     */
    private void serviceSummary(FlightModel flight){
        ActivateServiceModel service = searchFlightVM.getServiceToActivate().getValue();
        // postValue is applied later, so keep working on the local instance
        if (service == null) {
            service = new ActivateServiceModel();
            searchFlightVM.getServiceToActivate().postValue(service);
        }
        // The flight is added whether the service was found or just created. The activation screen
        // is then added on top of this one with a back-stack entry, so back returns to this list.
        // commitAllowingStateLoss lets the transaction go through even after state has been saved.
        service.getFlights().add(flight);
        if (service.getFlights() != null && !service.getFlights().isEmpty() && getActivity() != null){
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, new ActivateServiceFragment()).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Descripcion: Muestra u oculta el listado y el mensaje de "No se encontraron vuelos para este trayecto"
     * @see FilterableHelper
     */
    @Override
    public void showHideList() {
        // Reads the adapter's current count, so flightAdapterRV must be non-null; the text watcher
        // checks this before calling.
        if (flightAdapterRV.getItemCount() == 0){
            rvFlightList.setVisibility(View.GONE);
            llDepArr.setVisibility(View.GONE);
            llNotFound.setVisibility(View.VISIBLE);
        } else{
            llDepArr.setVisibility(View.VISIBLE);
            rvFlightList.setVisibility(View.VISIBLE);
            llNotFound.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true reports every item as handled. Only the home button acts, by forwarding
        // to the activity's back handling.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == android.R.id.home){
            if (getActivity() != null) getActivity().onBackPressed();
        }
        return true;
    }
}
