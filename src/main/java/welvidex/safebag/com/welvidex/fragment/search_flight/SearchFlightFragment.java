/*
 * Lets the user search a flight either by carrier and flight number or by airports on a chosen
 * day, then runs that search and opens the results screen on success. Each tab swaps a child
 * fragment into the search container, while the third tab opens a bottom sheet instead. The chosen
 * day is kept as a UTC calendar in a view model owned by this fragment. search() reads it back,
 * moves it to the departure airport's local time and hands the flight to the activity-scoped view
 * model. The tab listeners are attached in uiEventListener, so a tab selected earlier in uiBinding
 * loads no child fragment until updateUI finds the container empty and selects again.
 */
package welvidex.safebag.com.welvidex.fragment.search_flight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;
import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels.BottomSheetVM;
import welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels.CalendarVM;
import welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels.SearchFlightVM;
import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Screen hosting the search tabs, the date picker and the find button; the child search fragments
 * report back through buttonEnableHelper.
 */
public class SearchFlightFragment extends SosTravelFragment {

    /**
     * Scoped to the activity, so the connection state, last tab and request type survive this
     * fragment and are seen by other fragments of the same activity.
     */
    SearchFlightVM searchFlightVM;
    /**
     * Scoped to this fragment; holds the selected day as UTC plus the device offset used to
     * convert it.
     */
    CalendarVM calendarVM;

    /**
     * Shared application instance, used here for the page title and for saving the last search
     * type to preferences.
     */
    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    private Button findButton;
    private MaterialCalendarView datepicker;
    private ProgressBar progressBar;
    private TabLayout searchTabLayout;
    private TextView pageTitle;

    private List<String> tabTexts;
    /**
     * Tab indices follow the order in which tabTexts is filled in uiBinding; changing one order
     * without the other loads the wrong child fragment.
     */
    private final int TAB_BY_FLIGHT = 0;
    private final int TAB_BY_AIRPORTS = 1;
    private final int TAB_OTHER = 2;

    /**
     * Handed to each child search fragment so it can turn the find button on or off as its fields
     * become valid.
     */
    ButtonEnableHelper buttonEnableHelper = new ButtonEnableHelper() {
        @Override
        public void enableButton() {
            // isAdded stops a late call from a child from touching the button after this fragment
            // is detached.
            if (!isAdded()) return;
            if(findButton != null)
                findButton.setEnabled(true);
        }

        @Override
        public void disableButton() {
            if (!isAdded()) return;
            if(findButton != null)
                findButton.setEnabled(false);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_search_flight, container, false);
        // The activity scope shares this view model across fragments; the calendar view model
        // below is recreated with this fragment.
        searchFlightVM = new ViewModelProvider(requireActivity()).get(SearchFlightVM.class);
        calendarVM = new ViewModelProvider(this).get(CalendarVM.class);

        return v;
    }

    @Override
    public void uiBinding(View view) {
        findButton = view.findViewById(R.id.find);
        pageTitle = view.findViewById(R.id.pageTitle);
        progressBar = view.findViewById(R.id.progress_bar);

        tabTexts = new ArrayList<>();
        tabTexts.add(getString(R.string.SERVICE_ACTIVATION_FLIGHT_NUMBER));
        tabTexts.add(getString(R.string.SERVICE_ACTIVATION_AIRPORT));
        tabTexts.add(getString(R.string.INSERT_BAG_INFO_OTHER_LABEL));

        // ------------------------------------------------------------------------------ TABLAYOUT

        searchTabLayout = view.findViewById(R.id.searchTabLayout);
        // Clears tabs from an earlier binding so a recreated view does not show each tab twice.
        searchTabLayout.removeAllTabs();

        // One tab per label, each drawn with the unselected custom card; the selection listener
        // later swaps in the highlighted card.
        for (String tabText : tabTexts) {
            TabLayout.Tab tab = searchTabLayout.newTab();
            tab.setCustomView(null);
            tab.setCustomView(getTabView(tabText, false));
            searchTabLayout.addTab(tab);
        }


        // --------------------------------------------------------------------------------- CALENDAR

        Calendar initCalendar = searchFlightVM.initCalendar();

        // Only logs the previous leg's departure when the search continues a connection.
        if (searchFlightVM.isConnection()) {
            Log.i("FLIGHT", searchFlightVM.getLastFlight().getDeparture());
        }
        Log.i("INIT CALENDAR", initCalendar.getTime().toString());

        // The picker's starting day becomes the initial selection, so search() works even if the
        // user never taps a date.
        calendarVM.setSelectedUtcCalendar(initCalendar);

        // Dividing by a double keeps fractional offsets: a UTC+2 zone gives 2, a UTC+5:30 zone 5.5,
        // as search() uses when it converts the selection back.
        Double calendarOffset = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / (1000*60*60d);
        calendarVM.setCalendarOffset(calendarOffset);

        datepicker = view.findViewById(R.id.datePicker);


        // Days before the initial calendar cannot be picked.
        datepicker.state().edit()
                .setMinimumDate(initCalendar)
                .commit();

        datepicker.setTitleFormatter(new MonthArrayTitleFormatter(getResources().getTextArray(R.array.material_calendarview_months)));
        datepicker.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.material_calendarview_weekdays)));
        datepicker.setSelectedDate(initCalendar.getTime());
        datepicker.setShowOtherDates(MaterialCalendarView.SHOW_OUT_OF_RANGE);

        // If the colors cannot be applied, the error is logged and the picker keeps its default
        // colors.
        try {
            datepicker.setSelectionColor(getResources().getColor(R.color.yellow2));
            datepicker.setArrowColor(getResources().getColor(R.color.black));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // -------------------------------------------------------------------- INITIALIZE SEARCH TABS

        initSearch();

    }

    @Override
    public void uiEventListener() {
        // Tapping find runs search() against whichever child fragment is currently in the
        // container.
        findButton.setOnClickListener(view -> search());

        searchTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                // Rebuilds the tab's custom view with the highlighted card; the size check guards
                // tabLayout positions without a label.
                if (tab.getPosition() < tabTexts.size()) {
                    tab.setCustomView(null);
                    tab.setCustomView(getTabView(tabTexts.get(tab.getPosition()), true));
                }

                switch (tab.getPosition()) {
                    case TAB_BY_FLIGHT:
                        gotoFragment(SearchByFlight.newInstance(buttonEnableHelper));
                        break;

                    case TAB_BY_AIRPORTS:
                        gotoFragment(SearchByAirports.newInstance(buttonEnableHelper));
                        break;

                    // The Other tab loads no child fragment; it registers a dismiss callback on
                    // the shared bottom-sheet view model and then shows the sheet.
                    case TAB_OTHER:
                        if (getActivity() != null) {
                            BottomSheetVM bottomSheetVM = new ViewModelProvider(requireActivity()).get(BottomSheetVM.class);
                            bottomSheetVM.setOnDismissBottomSheetOther(() -> {
                                // On dismiss, a flagged error is shown with the sheet's message,
                                // or with the default error text when the message is null or
                                // empty.
                                if (bottomSheetVM.getIsError().getValue() && getActivity() instanceof SosTravelActivity) {
                                    if (bottomSheetVM.getMessage() == null || bottomSheetVM.getMessage().isEmpty())
                                        ((SosTravelActivity) getActivity()).modalScreen(BottomSheetVM.ERROR_TEXT, false, null);
                                    else {
                                        ((SosTravelActivity) getActivity()).modalScreen(bottomSheetVM.getMessage(), false, null);
                                        // Clearing the message stops the same text from being
                                        // shown on the next dismiss.
                                        bottomSheetVM.setMessage("");
                                    }
                                }
                                // Selecting a search tab again moves the selection off Other and
                                // reloads a child fragment.
                                initSearch();
                                updateUI();
                            });
                            BottomSheetOtherType.show(getActivity());
                        }
                        break;

                    default:
                        gotoFragment(SearchByFlight.newInstance(buttonEnableHelper));
                        break;
                }
            }

            // Stores the index of the tab being left, which initSearch restores for a new-flight
            // search.
            @Override public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() < tabTexts.size()) {
                    tab.setCustomView(null);
                    tab.setCustomView(getTabView(tabTexts.get(tab.getPosition()), false));

                    searchFlightVM.setLastTabSelected(tab.getPosition());
                }
            }

            // Reselecting a search tab reloads a fresh child fragment; reselecting Other does
            // nothing.
            @Override public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() < tabTexts.size()) {
                    tab.setCustomView(null);
                    tab.setCustomView(getTabView(tabTexts.get(tab.getPosition()), true));

                }

                switch (tab.getPosition()) {
                    case TAB_BY_FLIGHT:
                        gotoFragment(SearchByFlight.newInstance(buttonEnableHelper));
                        break;

                    case TAB_BY_AIRPORTS:
                        gotoFragment(SearchByAirports.newInstance(buttonEnableHelper));
                        break;

                    default:
                        break;
                }
            }
        });


        // For a connection only the airports search is allowed, so the other two tabs are greyed
        // out and made unclickable before airports is selected.
        if (searchFlightVM.isConnection()) {
            disableTab(searchTabLayout.getTabAt(TAB_BY_FLIGHT));
            disableTab(searchTabLayout.getTabAt(TAB_OTHER));
            searchTabLayout.selectTab(searchTabLayout.getTabAt(TAB_BY_AIRPORTS));
        }

        // The picked year, month and day go into the local calendar, which keeps its time of day.
        // The result is then stored back as UTC with the offset saved in uiBinding.
        datepicker.setOnDateChangedListener((widget, date, selected) -> {
            Calendar localCalendar = calendarVM.localCalendar();
            Log.i("LOCAL CALENDAR", localCalendar.getTime().toString());

            localCalendar.set(Calendar.YEAR, date.getYear());
            localCalendar.set(Calendar.MONTH, date.getMonth());
            localCalendar.set(Calendar.DAY_OF_MONTH, date.getDay());

            Log.i("SELECTION", localCalendar.getTime().toString());

            calendarVM.getSelectedUtcCalendar().setTime(DateHelper.localDateToUtc(localCalendar.getTime(), calendarVM.getCalendarOffset().doubleValue()));
        });
    }

    @Override
    public void registerObserver() {
        // The progress bar is visible only while a request is loading and hidden for every
        // finished state.
        searchFlightVM.getRequestState().observe(getViewLifecycleOwner(), requestState -> {
            switch (requestState) {
                case LOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;

                case LOADED:
                case UPDATED:
                case FAILED:
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        });
    }

    @Override
    public void removeFromObserver() {

    }

    @Override
    public void updateUI() {
        // The title comes from the application instance, not from the layout.
        pageTitle.setText(app.getServicePageTitle());

        // An empty container means no tab has loaded a child yet, as when the tab was selected
        // before the listeners existed. Selecting the current tab again makes TabLayout report a
        // reselection, which loads the child.
        if (getChildFragmentManager().findFragmentById(R.id.containerSearch) == null) {
            initSearch();
        }
    }


    private void initSearch() {
        // Only a new-flight search restores the previously used tab; every other connection type
        // opens the airports tab.
        if (searchFlightVM.getConnectionType() == Enums.ConnectionType.NEW_FLIGHT) {
            // getLastTabSelected must be a valid index; getTabAt returns null for an index outside
            // the tabs.
            searchTabLayout.selectTab(searchTabLayout.getTabAt(searchFlightVM.getLastTabSelected()));
        } else {
            searchTabLayout.selectTab(searchTabLayout.getTabAt(TAB_BY_AIRPORTS));
        }
    }

    @SuppressLint("InflateParams")
    public View getTabView(String text, Boolean isSelected) {

        // Inflated without a parent because TabLayout attaches the view itself; hence the lint
        // suppression.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_custom_tab, null);

        TextView tvTabText = view.findViewById(R.id.tv_tab_text);
        CardView tabCard = view.findViewById(R.id.tab_card);

        tvTabText.setText(text);
        tvTabText.setTextColor(getResources().getColor(R.color.black));

        // Selected tabs get the same yellow as the picker's selection; unselected ones are grey.
        tabCard.setBackgroundColor(isSelected ?
                getResources().getColor(R.color.yellow2) :
                getResources().getColor(R.color.gray2));

        return view;
    }


    //////////////////////
    /// Load Fragments ///
    //////////////////////

    private void gotoFragment(Fragment f) {
        // Each search mode sets its matching request type and disables find until the new child
        // reports valid input through the helper.
        if (f instanceof SearchByFlight) {
            ((SearchByFlight) f).buttonEnableHelper = buttonEnableHelper;
            searchFlightVM.setRequestType(Enums.FlightStatsScheduled.CARRIER);
            buttonEnableHelper.disableButton();
        }

        if (f instanceof SearchByAirports) {
            ((SearchByAirports) f).buttonEnableHelper = buttonEnableHelper;
            searchFlightVM.setRequestType(Enums.FlightStatsScheduled.AIRPORT);
            buttonEnableHelper.disableButton();
        }

        // The last search type is remembered only for a standalone search, not for a connection
        // leg.
        if (!searchFlightVM.isConnection())
            app.saveInPreferences("lastResearch", searchFlightVM.getRequestType().toString());
        // Closes the soft keyboard left open by the previous child's text fields.
        hideKeyboard();

        if (getActivity() != null) {
            // Allowing state loss lets the swap happen from callbacks such as the bottom-sheet
            // dismiss, even after the activity has saved its state.
            getChildFragmentManager().beginTransaction().replace(R.id.containerSearch, f).commitAllowingStateLoss();
        }

    }

    private void hideKeyboard() {
        // Only acts when some view has focus; with nothing focused there is no keyboard window to
        // close.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    ///////////////////
    /// API REQUEST ///
    ///////////////////

    public void search() {
        // Reads the flight from the current child, validates it, sets the departure date and
        // starts the request; any failed check stops here with a message or silently.
        if (getActivity() == null) return;

        Fragment f = getChildFragmentManager().findFragmentById(R.id.containerSearch);
        FlightModel flightToSearch = null;
        String url = null;

        if (f instanceof SearchByFlight) {
            SearchByFlight searchByFlight = (SearchByFlight) f;

            flightToSearch = searchByFlight.flightToSearch();

            // A null flight skips these checks and is rejected by the null check further down.
            if (flightToSearch != null) {
                url = searchByFlight.composeUrl();
                // TEST IF ALL CORRECT DATA HAS BEEN SELECTED
                if (flightToSearch.getCarrier() == null) {
                    if (getActivity() instanceof SosTravelActivity)
                        ((SosTravelActivity) getActivity()).modalScreen(getResources().getString(R.string.searchFlightError), false, null);
                    return;
                } else {
                    // CHECK Iata FlightNumber FIELD
                    if (flightToSearch.getNumberFlight() == null || flightToSearch.getNumberFlight().isEmpty()) {
                        if (getActivity() instanceof SosTravelActivity)
                            ((SosTravelActivity) getActivity()).modalScreen(getResources().getString(R.string.searchFlightNumberError), false, null);
                        return;
                    }
                }
            }
        }

        if (f instanceof SearchByAirports) {
            SearchByAirports searchByAirports = (SearchByAirports) f;

            flightToSearch = searchByAirports.flightToSearch();

            if (flightToSearch != null) {
                // With an arrival airport the request searches a route between two airports,
                // otherwise departures from a single airport.
                if (flightToSearch.getArrivalModel()!=null) {
                    searchFlightVM.setRequestType(Enums.FlightStatsScheduled.ROUTE);
                } else {
                    searchFlightVM.setRequestType(Enums.FlightStatsScheduled.AIRPORT);
                }

                url = searchByAirports.composeUrl();
            }
        }

        // Either no child is loaded, or the child could not build a flight from its fields.
        if (flightToSearch == null) return;

        // Stored in UTC by the date listener, or still the initial calendar if the user picked
        // nothing.
        Date selectedDate = calendarVM.getSelectedUtcCalendar().getTime();


        // RESET TIME FROM FLIGHT DEPARTURE DATE
        boolean isFlightByHour = f instanceof SearchByAirports && searchFlightVM.scheduledByHour();
        // && binds tighter than ||, so this reads (by flight OR (by airports AND not by hour)) AND
        // later than tomorrow. Today and tomorrow keep their time of day; later dates are cut to
        // the midnight of their local departure day, once converted below.
        boolean cutToMidnight = (f instanceof SearchByFlight || f instanceof SearchByAirports && !isFlightByHour) &&
                selectedDate.after(DateHelper.getTomorrowCalendar().getTime());


        Calendar localSelectedDate = Calendar.getInstance();
        // The departure airport's own offset is preferred so the date matches that airport's local
        // day; otherwise the device offset at the selected instant is used.
        if (flightToSearch.getDepartureModel() != null && flightToSearch.getDepartureModel().getUtcOffsetHours() != null) {
            localSelectedDate.setTime(DateHelper.localDateFromUtc(selectedDate, flightToSearch.getDepartureModel().getUtcOffsetHours().doubleValue()));
        } else {
            // Dividing by a double keeps fractional zones, so a UTC+5:30 device gives 5.5 rather
            // than 5.
            double offsetHours = TimeZone.getDefault().getOffset(selectedDate.getTime()) / (1000 * 60 * 60 * 1d);
            localSelectedDate.setTime(DateHelper.localDateFromUtc(selectedDate, offsetHours));
        }

        flightToSearch.setDepartureDate(cutToMidnight ? DateHelper.clearHours(localSelectedDate.getTime()) : localSelectedDate.getTime());
        // Publishing the flight on the shared view model lets the results screen read what was
        // searched.
        searchFlightVM.getFlightToSearch().setValue(flightToSearch);

        // Disabled so the request cannot be sent twice; both callbacks below enable it again.
        findButton.setEnabled(false);
        searchFlightVM.search(url, new SearchFlightVM.OnRequestCallback() {
            @Override
            public void onSuccess() {
                findButton.setEnabled(true);
                // The results screen is added over this one on the activity's back stack, so back
                // returns to the search with its state.
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, new FlightSelectionFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
            }

            @Override
            public void onFailed(Object message) {
                findButton.setEnabled(true);
                // The failure message is shown in the activity's modal, only when the host is the
                // travel activity.
                if (getActivity() instanceof SosTravelActivity)
                    ((SosTravelActivity)getActivity()).modalScreen(message, false, null);
            }
        });
    }

    /**
     * Makes a tab inert and grey; it relies on the tab's custom card from getTabView, so it must
     * run after the tabs are built.
     */
    public void disableTab(TabLayout.Tab tab) {
        tab.view.setOnTouchListener(null);
        tab.view.setFocusable(false);
        tab.view.setFocusableInTouchMode(false);
        tab.view.setClickable(false);


        // The card only changes color; the tab's label stays as it was.
        CardView tabCard = tab.view.findViewById(R.id.tab_card);
        tabCard.setBackgroundColor(getResources().getColor(R.color.gray3));

    }

    /**
     * Single-method callback type, so a lambda can be passed where a bottom-sheet dismiss listener
     * of this type is expected.
     */
    public interface OnDismissBottomSheetOther {
        void onDismissBottomSheetOther();
    }
}
