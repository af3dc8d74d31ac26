/*
 * Converts an amount typed by the user from one currency into another, using the exchange rates of
 * the airport that is selected in the app. show() passes the two currency codes as arguments.
 * onCreateView looks up a RateModel for each code in the selected airport's rate list, and every
 * edit of the amount field recomputes the result in updateUI. updateUI reads the views bound in
 * uiBinding and the rates found in onCreateView, so it works only after both have run.
 */
package welvidex.safebag.com.welvidex.fragment.exchange_rate;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.safebag.welvidex.R;

import java.util.Locale;

import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.RateModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Dialog converting an amount of one currency into another with the selected airport's rates.
 */
public class ExchangeCalculatorFragment extends SosTravelFragment {

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    /**
     * Null when the selected airport lists no rate for the "from" code (toRate likewise for "to");
     * updateUI then shows the no-rate text instead of a result.
     */
    private RateModel fromRate;
    private RateModel toRate;
    private TextView fromCurrency;
    private EditText amount;
    private TextView result;

    /**
     * The two codes travel as the arguments "from" and "to", which onCreateView and updateUI read
     * back; "exchangeCalculator" is the tag of the dialog in the activity's fragment manager.
     */
    public static void show(FragmentActivity activity, String fromCurrency, String toCurrency) {
        ExchangeCalculatorFragment fragment = new ExchangeCalculatorFragment();
        Bundle args = new Bundle();
        args.putString("from", fromCurrency);
        args.putString("to", toCurrency);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "exchangeCalculator");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_exchange_calculator, container, false);
        // The rates are taken once, from the airport selected when the view is created;
        // registerObserver is empty, so a later change of airport does not refresh them.
        AirportModel airport = app.selectedAirportObservable.getSelectedAirport();
        fromRate = findRate(airport, getArguments().getString("from"));
        toRate = findRate(airport, getArguments().getString("to"));
        return view;
    }

    /**
     * Linear search that returns the first rate whose currency equals the code exactly
     * (String.equals, so case matters); returns null when none matches, including for a null code.
     */
    private static RateModel findRate(AirportModel airport, String currency) {
        for (RateModel rate : airport.getExchangeRateModel().getRates()) {
            if (rate.getCurrency().equals(currency))
                return rate;
        }
        return null;
    }

    @Override
    public void uiBinding(View root) {
        fromCurrency = root.findViewById(R.id.exchangeFromCurrency);
        amount = root.findViewById(R.id.exchangeAmount);
        result = root.findViewById(R.id.exchangeResult);
    }

    @Override
    public void uiEventListener() {
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so the result follows the field as it is typed.
                updateUI();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Both rates are units per the same base currency, so amount * to / from; shown with the target
     * currency's decimal digits, e.g. 10 EUR at EUR 1.0 and GBP 0.85 gives "8.50 GBP".
     */
    @Override
    public void updateUI() {
        fromCurrency.setText(getArguments().getString("from"));
        if (fromRate == null || toRate == null) {
            result.setText(R.string.exchangeNoRate);
            return;
        }
        double value;
        try {
            // An empty field counts as 0, so clearing it shows 0 in the target currency instead of
            // a parse failure.
            value = amount.getText().length() == 0 ? 0 : Double.parseDouble(amount.getText().toString());
        } catch (NumberFormatException e) {
            // e.g. a lone "." while typing
            value = 0;
        }
        // The pattern takes the target's digit count, e.g. 2 digits gives "%.2f %s" and 0 digits
        // gives "%.0f %s".
        String format = "%." + toRate.getCurrencyModel().getDecimalDigit() + "f %s";
        // Locale.getDefault() picks the decimal separator, so the same 8.5 shows as "8,50 GBP" in
        // a locale that uses a comma.
        result.setText(String.format(Locale.getDefault(), format, value * toRate.getValue() / fromRate.getValue(), toRate.getCurrency()));
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }
}
