/*
 * Shows one airline under a back toolbar titled with its name: its name, extra information and
 * logo. The airline comes as JSON in the "airline" extra, or is looked up by the "carrierCode"
 * extra in the app's airline list; when neither gives one, only the code is shown.
 */
package welvidex.safebag.com.welvidex.activity.airline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.AirlineModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * A flight's airline: name, logo and its extra information (e.g. baggage rules). Given the
 * airline, or only its code, then looked up in the app's airline list.
 */
public class AirlineActivity extends SosTravelActivity {

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    /**
     * The airline travels as a JSON string, which onCreate parses back with GSonHelper.
     */
    public static Intent makeIntent(Context context, AirlineModel airlineModel) {
        return new Intent(context, AirlineActivity.class).putExtra("airline", GSonHelper.getJsonString(airlineModel));
    }

    public static Intent makeIntent(Context context, String carrierCode) {
        return new Intent(context, AirlineActivity.class).putExtra("carrierCode", carrierCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airline);

        String carrierCode = getIntent().getStringExtra("carrierCode");
        // The "airline" extra wins when present; only without it is the code searched.
        AirlineModel airline = getIntent().hasExtra("airline")
                ? GSonHelper.ClassFromString(getIntent().getStringExtra("airline"), AirlineModel.class)
                : findAirline(carrierCode);

        toolbarBackText(airline != null ? airline.getName() : carrierCode);
        TextView tvName = findViewById(R.id.tv_airline_name);
        // With no airline found, the code stands in for the name and the rest of the layout stays
        // as inflated.
        if (airline == null) {
            tvName.setText(carrierCode);
            return;
        }
        tvName.setText(airline.getName());
        ((TextView) findViewById(R.id.tv_airline_extra)).setText(airline.getExtraInformation());
        // Dark mode picks the dark logo URL.
        GraphicHelper.loadImageFromUrl(app.darkMode.getDarkMode() ? airline.getAirlineLogoDarkUrl() : airline.getAirlineLogoUrl(),
                findViewById(R.id.iv_airline_logo));
    }

    /**
     * Compares the code with each airline's fs ignoring case, so "az" finds "AZ"; the first match
     * wins, and null results when the list is not loaded yet or nothing matches.
     */
    private AirlineModel findAirline(String carrierCode) {
        if (app.getAirlines() != null) {
            for (AirlineModel airline : app.getAirlines()) {
                if (airline.getFs().equalsIgnoreCase(carrierCode))
                    return airline;
            }
        }
        return null;
    }
}
