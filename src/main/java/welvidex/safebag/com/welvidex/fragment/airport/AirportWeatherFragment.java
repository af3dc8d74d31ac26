/*
 * Shows a weather forecast, a currency rate and a time-zone difference for the airport held in the
 * application's selected-airport observable. uiBinding looks up the views. The rate pair is picked
 * in onCreateView, and picked again in update whenever either observable notifies. updateUI then
 * fills the currency row, rebuilds the forecast cards and rewrites the time-difference text.
 * Tapping the time text opens an airport list whose pick replaces dualAirport, and tapping the
 * currency row opens the exchange calculator.
 */
package welvidex.safebag.com.welvidex.fragment.airport;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.fragment.exchange_rate.ExchangeCalculatorFragment;
import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.list.GenericListFragment;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.AirportWeatherModel;
import welvidex.safebag.com.welvidex.models.RateModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Observes two observables at once; registerObserver and removeFromObserver add and remove it from
 * both, so one call of each keeps the two subscriptions in step.
 */
public class AirportWeatherFragment extends SosTravelFragment implements Observer{
    
    /**
     * Application singleton holding the observables, the user model and the airport list this
     * fragment reads from.
     */
    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    private LinearLayout llCurrencyContainer;
    private LinearLayout llCurrency;
    private TextView tvFirstUnitValue;
    private TextView tvFirstDecimalValue;
    private TextView tvLastUnitValue;
    private TextView tvLastDecimalValue;
    private TextView tvlastCurrency;
    private LinearLayout horizontalLayout;
    /**
     * Rate of the user's currency taken from the selected airport's exchange rates; it is null
     * when the airport, its rates or a matching currency is missing, and then updateUI leaves the
     * currency row untouched.
     */
    private RateModel leftRateModel;
    private RateModel rightRateModel;
    private AirportModel selectedAirport;
    /**
     * Captured once in onCreateView, so the forecast cutoff in updateWeather is midnight of the
     * day the view was created, not of the moment it redraws.
     */
    private Calendar localTime;
    /**
     * Airport the selected airport's UTC offset is compared against in updateGMTCompare.
     */
    private AirportModel dualAirport;
    private TextView gmtTextView;

    //******************************************************************************
    // Fragment lifecycle
    //******************************************************************************

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_airport_weather, container, false);
        // Both airports are read straight from the observables here, because update() only runs
        // after a later notification.
        this.selectedAirport = app.selectedAirportObservable.getSelectedAirport();
        this.dualAirport = app.dualAirportObservable.getDualAirport();
        this.localTime = Calendar.getInstance();


        // Rate models are looked up from the airport read here; update() reads the observables
        // and looks the rate models up again before it redraws.
        this.leftRateModel = findRateModel(app.getUserModel().getUserCurrency());
        // Pairing rule: a user on EUR at an EUR airport gets USD on the right, a user on USD at a
        // USD airport gets EUR, any other airport currency is used as is, and USD is the fallback
        // when the airport or its currency is missing.
        if (selectedAirport != null && selectedAirport.getCountryCurrency() != null) {
            if (selectedAirport.getCountryCurrency().equals(app.getUserModel().getUserCurrency())) {
                if (app.getUserModel().getUserCurrency().equals("USD")) {
                    this.rightRateModel = findRateModel("EUR");
                } else {
                    this.rightRateModel = findRateModel("USD");
                }
            } else {
                // An empty airport currency also falls back to USD instead of looking up "" in the
                // rates.
                if (selectedAirport.getCountryCurrency() != null && !selectedAirport.getCountryCurrency().isEmpty()) {
                    this.rightRateModel = findRateModel(selectedAirport.getCountryCurrency());
                } else {
                    this.rightRateModel = findRateModel("USD");
                }
            }
        } else {
            this.rightRateModel = findRateModel("USD");
        }

        return rootView;
    }




    //******************************************************************************
    // UI Event listener
    //******************************************************************************

    @Override
    public void uiEventListener() {

        // Uses the views assigned in uiBinding, which therefore has to run before this method.
        gmtTextView.setOnClickListener(view -> openListView());

        llCurrencyContainer.setOnClickListener(v -> {
            if (selectedAirport == null)
                return;
            String currency = selectedAirport.getCountryCurrency();
            // Compared without case here, so "usd" and "USD" count as the same currency and the
            // calculator gets the swapped USD or EUR pair.
            if (app.getUserModel().getUserCurrency().equalsIgnoreCase(selectedAirport.getCountryCurrency())) {
                if (app.getUserModel().getUserCurrency().equals("USD")) {
                    currency = "EUR";
                } else {
                    currency = "USD";
                }
            }
            // The user's currency is always the first argument and the counterpart the second,
            // mirroring the left and right rate models.
            ExchangeCalculatorFragment.show(getActivity(), app.getUserModel().getUserCurrency(), currency);
        });
	}

    //******************************************************************************
    // UI binding
    //******************************************************************************

    @Override
    public void uiBinding(View rootView) {
        llCurrencyContainer = rootView.findViewById(R.id.currencyContainer);
        llCurrency = rootView.findViewById(R.id.ll_currency);
        tvFirstUnitValue = rootView.findViewById(R.id.firstUnitValue);
        tvFirstDecimalValue = rootView.findViewById(R.id.firstDecimalValue);
        tvLastUnitValue = rootView.findViewById(R.id.lastUnitValue);
        tvLastDecimalValue = rootView.findViewById(R.id.lastDecimalCurrency);
        tvlastCurrency = rootView.findViewById(R.id.lastValueCurrency);
        horizontalLayout = rootView.findViewById(R.id.meteoList);
        gmtTextView = rootView.findViewById(R.id.jetlag_info);
    }

    private void openListView() {
        // The list gets a copy of the application's airports; the callback ignores any picked
        // model that is not an AirportModel.
        GenericListFragment fragment = GenericListFragment.newInstance(new ArrayList<>(app.getAirports()), getString(R.string.FLIGHT_SEARCH_PICKUP_DEPARTURE), (model) -> {
            if (model instanceof AirportModel) {
                // Only the local field changes; dualAirportObservable is not notified, so other
                // observers keep their own comparison airport.
                this.dualAirport = (AirportModel)model;
                updateGMTCompare();
                getActivity().onBackPressed();
            }
        });
        // The list is shown only when the host activity is a ServiceAirportPresenter; otherwise
        // the tap does nothing visible.
        if (getActivity() instanceof ServiceAirportPresenter) {
            ((ServiceAirportPresenter)getActivity()).addFragment(fragment);
        }
    }


    @Override
    public void removeFromObserver() {
        app.selectedAirportObservable.deleteObserver(this);
        app.dualAirportObservable.deleteObserver(this);
    }

    @Override
    public void registerObserver() {
        app.selectedAirportObservable.addObserver(this);
        app.dualAirportObservable.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Both checks are separate ifs, so each notification redraws only for the observable that
        // sent it.
        if (o == app.selectedAirportObservable) {
            selectedAirport = app.selectedAirportObservable.getSelectedAirport();
            leftRateModel = findRateModel(app.getUserModel().getUserCurrency());
            // Same pairing rule as in onCreateView.
            String currency = selectedAirport != null && selectedAirport.getCountryCurrency() != null && !selectedAirport.getCountryCurrency().isEmpty() ? selectedAirport.getCountryCurrency() : "USD";
            // Example: airport currency EUR and user currency EUR gives currency "USD"; airport
            // EUR and user GBP keeps "EUR"; an airport with no currency gives "USD" and the swap
            // is skipped because the first check fails.
            if (selectedAirport != null && currency.equals(selectedAirport.getCountryCurrency()) && currency.equals(app.getUserModel().getUserCurrency()))
                currency = currency.equals("USD") ? "EUR" : "USD";
            rightRateModel = findRateModel(currency);
            updateUI();
        }
        // The dual airport changes only the time text, yet updateUI still redraws the weather and
        // the rate too.
        if (o == app.dualAirportObservable) {
            dualAirport = app.dualAirportObservable.getDualAirport();
            updateUI();
        }
    }

    @Override
    public void updateUI() {
        // Without a selected airport nothing is redrawn, including the time text.
        if (selectedAirport == null)
            return;

         if (selectedAirport.getWeatherForecast() != null) 
            updateWeather(selectedAirport);
        
        

        // Both rate models must have a currency model, since decimal digits, coin denominations
        // and ISO codes all come from it.
        if(selectedAirport.getCountryCurrency() != null && this.leftRateModel != null && rightRateModel != null){
            if(this.leftRateModel.getCurrencyModel()!=null && rightRateModel.getCurrencyModel()!=null){
                // Rates share one base, so dividing gives the right currency per unit of the left;
                // example: left 1.10, right 0.99 gives 0.9.
                Double value = (rightRateModel.getValue() / leftRateModel.getValue());
                String rightLargeValue = formatNumber(leftRateModel.getCurrencyModel().getDecimalDigit(), value);
                // The first coin denomination of the left currency is shown as the left amount,
                // formatted with the same decimal digits as the rate.
                String smallValue = formatNumber(leftRateModel.getCurrencyModel().getDecimalDigit(),leftRateModel.getCurrencyModel().getCoinDenomination().get(0).doubleValue());

                // formatNumber uses the default locale, which may put a comma as decimal
                // separator; both strings are turned to dots so one split works everywhere.
                smallValue = smallValue.replace(",", ".");
                rightLargeValue = rightLargeValue.replace(",", ".");

                String[] parts1 = smallValue.split("\\.");
                String[] parts2 = rightLargeValue.split("\\.");

                // %S uppercases its argument and the trailing comma is the separator shown on
                // screen; example: "0.90" splits into "0" and "90" and shows "0," then "90".
                tvFirstUnitValue.setText(String.format("%S,", parts1[0]));
                if (parts1.length > 1)
                    tvFirstDecimalValue.setText(String.format("%S %S = ", parts1[1], leftRateModel.getCurrencyModel().getIsoCode()));

                else {
                    // With no decimal part the decimals are filled with zeros as wide as the left
                    // currency's decimal digits, e.g. two digits give "00".
                    String format = "%0" + leftRateModel.getCurrencyModel().getDecimalDigit() + "d %S";
                    tvFirstDecimalValue.setText(String.format(format, 0, leftRateModel.getCurrencyModel().getIsoCode()));
                }

                tvLastUnitValue.setText(String.format("%S,", parts2[0]));
                if (parts2.length > 1) 
                    tvLastDecimalValue.setText(parts2[1]);
                 else {
                    String format = "%0" + rightRateModel.getCurrencyModel().getDecimalDigit() +"d";
                    tvLastDecimalValue.setText(String.format(format, 0));
                }

                tvlastCurrency.setText(String.format(" %S", rightRateModel.getCurrencyModel().getIsoCode()));
            }
        }

        // Runs after the currency row even when that row was skipped, so the time text is
        // refreshed on every redraw.
        updateGMTCompare();
    }

    //******************************************************************************
    // Helper
    //******************************************************************************
    private void goToFragment(Fragment frag){
        // Adds the fragment over R.id.container and puts it on the back stack;
        // commitAllowingStateLoss lets the commit go through after the activity saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container,frag).addToBackStack(null).commitAllowingStateLoss();
    }

    private String formatNumber(Integer maxDecimalDigits, Double value) {
        String format = "%." + maxDecimalDigits + "f";
        // Example: maxDecimalDigits 2 and value 0.9 give "0.90", or "0,90" in a locale that uses a
        // comma.
        return String.format(Locale.getDefault(), format, value);
    }

    /**
     * Searches the selected airport's own rate list linearly and returns the first exact,
     * case-sensitive match, or null when none matches.
     */
    private RateModel findRateModel(String currency) {
        if (this.selectedAirport == null || this.selectedAirport.getExchangeRateModel() == null || this.selectedAirport.getExchangeRateModel().getRates() == null)
            return null;
        for (RateModel rateModel : this.selectedAirport.getExchangeRateModel().getRates()) {
            if (rateModel.getCurrency().equals(currency))
                return rateModel;
        }
        return null;
    }


    private void updateWeather(AirportModel airport) {
        horizontalLayout.removeAllViews();

        // The current weather icon decides day or night styling for every card: a name ending in
        // 'n' means night.
        String dayNight = airport.getWeatherNow().getIcon();
        boolean isNight = dayNight.charAt(dayNight.length() - 1) == 'n';

        Calendar actualDate = (Calendar)localTime.clone();
        // actualDate is today's midnight; it is a clone, so localTime itself is not modified.
        actualDate.set(Calendar.HOUR_OF_DAY, 0);
        actualDate.set(Calendar.MINUTE, 0);
        actualDate.set(Calendar.SECOND, 0);
        actualDate.set(Calendar.MILLISECOND, 0);


        Calendar calendar = Calendar.getInstance();
        // The strip is cleared above and rebuilt from the whole forecast on each call, so repeated
        // updates do not stack cards.
        for (AirportWeatherModel model : airport.getWeatherForecast()){
            calendar.setTime(model.getDate());
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Setting one millisecond puts a forecast dated today just after actualDate, so
            // today's card is kept while earlier days are skipped.
            calendar.set(Calendar.MILLISECOND, 1);

            // Forecasts that are not after today's midnight are left out of the strip.
            if (!calendar.after(actualDate))
                continue;
            View itemWeather = LayoutInflater.from(getActivity()).inflate(R.layout.item_weather, horizontalLayout, false);

            ImageView iconWeather = itemWeather.findViewById(R.id.meteoIcon);
            iconWeather.setImageDrawable(findWeatherIcon(model.getIcon()));

            TextView date = itemWeather.findViewById(R.id.dateMeteo);
            // The date is written using the selected airport's UTC offset, not the device's zone.
            date.setText(DateHelper.GUIDateWeather(model.getDate(), selectedAirport.getUtcOffsetHours()));


            ImageView iconHumidity = itemWeather.findViewById(R.id.humidityIcon);
            // Out-of-range humidity yields no drawable and the icon keeps its layout default,
            // while the percentage text is still set.
            Drawable d = findHumidityIcon(model.getPercetageHumidity());
            if (d != null) {
                iconHumidity.setImageDrawable(d);

                // The filter is applied to the drawable already set on the view, turning the icon
                // white for night cards.
                if (isNight)
                    d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

            }
            TextView humidity = itemWeather.findViewById(R.id.humidity);
            humidity.setText(model.getPercetageHumidity().intValue() + "%");

            TextView min = itemWeather.findViewById(R.id.minTemperature);
            // The temperature values are shown unconverted; only the unit suffix follows the
            // user's setting.
            if (app.getUserModel().getTemperatureUnits().equals(Enums.temperatureUnitsOption.FAHRENHEIT)) {

                min.setText(String.format("%d°F", model.getMin().intValue()));
            } else {
                min.setText(String.format("%d°C", model.getMin().intValue()));
            }

            TextView max = itemWeather.findViewById(R.id.maxTemperature);
            if (app.getUserModel().getTemperatureUnits().equals(Enums.temperatureUnitsOption.FAHRENHEIT)) {
                max.setText(String.format("%d°F", model.getMax().intValue()));
            } else {
                max.setText(String.format("%d°C", model.getMax().intValue()));
            }
            // Night styling is applied per card, and the currency container is restyled on every
            // pass; with no kept forecast it is never restyled.
            if (isNight){
                CardView cv = itemWeather.findViewById(R.id.cardWeather);
                cv.setCardBackgroundColor(getResources().getColor(R.color.gray5));

                date.setTextColor(getResources().getColor(R.color.white));
                min.setTextColor(getResources().getColor(R.color.lightblue3));
                max.setTextColor(getResources().getColor(R.color.sosred));
                humidity.setTextColor(getResources().getColor(R.color.white));


                //set color of background
                try {
                    // Every child of llCurrency is cast to TextView; a child of another type
                    // throws, the catch logs it and the rest of the children keep their colour.
                    llCurrencyContainer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_rounded_night, null));

                    //set color of currency
                    int childcount =  llCurrency.getChildCount();
                    for (int i=0; i < childcount; i++){
                        TextView textView = (TextView) llCurrency.getChildAt(i);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {


                try {
                    //set color of background
                    llCurrencyContainer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_rounded_white, null));

                    //set color of currency
                    int childcount = llCurrency.getChildCount();
                    for (int i=0; i < childcount; i++){
                        TextView textView = (TextView) llCurrency.getChildAt(i);
                        textView.setTextColor(getResources().getColor(R.color.black));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            // The card is added only after all its fields and colours are set.
            horizontalLayout.addView(itemWeather);
        }
    }

    private void updateGMTCompare() {
        gmtTextView.setVisibility(View.VISIBLE);
        // Any missing airport or offset shows the generic GMT title instead of a difference.
        if (dualAirport == null || dualAirport.getUtcOffsetHours() == null ||
                selectedAirport == null || selectedAirport.getUtcOffsetHours() == null) {
            gmtTextView.setText(getResources().getString(R.string.AIRPORT_INFO_GMT_TITLE));
            return;
        }
        String gmt = "";
        Double leftgmt = dualAirport.getUtcOffsetHours();
        Double rightgmt = selectedAirport.getUtcOffsetHours();
        // Positive means the selected airport is ahead; example: selected +2.0, dual -5.0 gives
        // 7.0 hours.
        Double time = rightgmt - leftgmt;

        // With a null dual city the text stays empty rather than showing a sentence without a
        // place.
        if (time == 0) {
            if(dualAirport.getCity() != null)
                gmt = getResources().getString(R.string.AIRPORT_INFO_GMT_SAME, dualAirport.getCity());
        }
        else {
            if(dualAirport.getCity() != null){
                // The hour difference becomes milliseconds for the helper; example: 7.0 hours
                // gives 25,200,000 ms, and the sign is kept out through Math.abs and added as
                // "ahead" or "behind".
                gmt = DateHelper.GUIDateInWords((Double.valueOf(Math.abs((time * 60 * 60 * 1000)))).longValue());
                if (time > 0) 
                    gmt += " " + getString(R.string.ahead) + " " + dualAirport.getCity();
                
                if (time < 0)
                    gmt += " " + getString(R.string.behind) + " " + dualAirport.getCity();
                
            }
        }
        gmtTextView.setText(gmt);
    }

    private Drawable findWeatherIcon(String name) {
        Drawable drawable;
        try {
            // Only the first three characters of the icon name are kept and lowercased; example:
            // "XYZn" becomes "weather_xyz".
            String imgname = name.length() > 3 ? name.substring(0, 3) : name;
            imgname = "weather_" + imgname.toLowerCase();
            // getIdentifier returns 0 when no drawable has that name, and loading id 0 throws the
            // NotFoundException caught below.
            int imgResId = getResources().getIdentifier(imgname, "drawable", getActivity().getPackageName());
            System.out.println(imgname + " " + imgResId);
            drawable = ResourcesCompat.getDrawable(getResources(), imgResId, getActivity().getTheme());
            return drawable;
        } catch (Resources.NotFoundException e) {
            return null;
        }

    }
    private Drawable findHumidityIcon(Double percetageHumidity) {
        Drawable d = null;
        // Humidity is split into six equal bands of 100/6 (about 16.67) each; example: 50 falls
        // above 33.33 and up to 50, giving humidity3, while exactly 0 has its own icon.
        if (percetageHumidity == 0) {
            d = ResourcesCompat.getDrawable(getResources(), R.drawable.humidity0, null);
        } else if (percetageHumidity > 0 && percetageHumidity <= (100.0/6.0)) {
            d = ResourcesCompat.getDrawable(getResources(), R.drawable.humidity1, null);
        } else if (percetageHumidity > (100.0/6.0) && percetageHumidity <= (100.0/6.0 * 2)) {
            d = ResourcesCompat.getDrawable(getResources(), R.drawable.humidity2, null);
        } else if (percetageHumidity > (100.0/6.0 * 2) && percetageHumidity <= (100.0/6.0 * 3)) {
            d = ResourcesCompat.getDrawable(getResources(), R.drawable.humidity3, null);
        } else if (percetageHumidity > (100.0/6.0 * 3) && percetageHumidity <= (100.0/6.0 * 4)) {
            d = ResourcesCompat.getDrawable(getResources(), R.drawable.humidity4, null);
        } else if (percetageHumidity > (100.0/6.0 * 4) && percetageHumidity <= (100.0/6.0 * 5)) {
            d = ResourcesCompat.getDrawable(getResources(), R.drawable.humidity5, null);
        } else if (percetageHumidity > (100.0/6.0 * 5) && percetageHumidity <= (100.0)) {
            d = ResourcesCompat.getDrawable(getResources(), R.drawable.humidity6, null);
        }
        // Null for values below 0 or above 100, since no band covers them.
        return d;
    }
}
