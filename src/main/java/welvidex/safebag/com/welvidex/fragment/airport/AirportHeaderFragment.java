/*
 * Shows a header for the currently selected airport: name, city and country, flag, UTC offset,
 * current temperature and the airport's local clock time, all tinted with the colour that the
 * shared selected-airport observable supplies. The airport is read from the app-wide observable
 * when the view is created and again on each notification, and update then calls updateUI to
 * redraw. updateUI dereferences the views found by uiBinding, so binding must happen before any
 * redraw. registerObserver and removeFromObserver add this fragment to, and remove it from, that
 * same observable.
 */
package welvidex.safebag.com.welvidex.fragment.airport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.safebag.welvidex.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

public class AirportHeaderFragment extends SosTravelFragment implements Observer {

  /**
   * Application singleton; its selectedAirportObservable is the shared source of both the airport
   * and the text colour.
   */
  private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

  TextView tvHourFormat;
  AirportModel selectedAirport;

  private TextView tvAirportName;
  private TextView tvCityCountry;
  private ImageView ivFlag;
  private TextView tvTemperature;
  private TextView tvHour;
  private TextView tvGmt;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.fragment_airport_header, container, false);
    // Captured here and again on each notification (update). updateUI reads the airport from this
    // field, and the colour from the observable.
    selectedAirport = app.selectedAirportObservable.getSelectedAirport();
    return ll;
  }

  @Override
  public void uiBinding(View root) {
    this.tvAirportName = root.findViewById(R.id.airportName);
    this.tvCityCountry = root.findViewById(R.id.cityCountry);
    this.ivFlag = root.findViewById(R.id.flagCountry);
    this.tvTemperature = root.findViewById(R.id.temperature);
    this.tvHour = root.findViewById(R.id.hour);
    this.tvHourFormat = root.findViewById(R.id.formatHour);
    this.tvGmt = root.findViewById(R.id.gmt);
  }

  @Override
  public void uiEventListener() {
  }

  @Override
  public void removeFromObserver() {
    this.app.selectedAirportObservable.deleteObserver(this);
  }

  @Override
  public void registerObserver() {
    this.app.selectedAirportObservable.addObserver(this);
  }

  @Override
  public void updateUI() {
    // With no airport nothing is drawn, and the views keep whatever they last showed.
    if (selectedAirport == null)
      return;
    // getIdColor gives a colour resource id; it is resolved once here and applied to every text
    // view below.
    Integer color = ResourcesCompat.getColor(getResources(), app.selectedAirportObservable.getIdColor(), null);
    this.tvAirportName.setTextColor(color);
    this.tvAirportName.setText(selectedAirport.getName());
    this.tvCityCountry.setTextColor(color);
    String cityCountry = selectedAirport.getCity() + ", " + selectedAirport.getCountryName();
    this.tvCityCountry.setText(cityCountry);

    //download the flag image
    if (isAdded()) {
      GraphicHelper.loadImageFromUrl(selectedAirport.getCountryImage(), ivFlag);
    }

    if (selectedAirport != null && selectedAirport.getUtcOffsetHours() != null) {
      // The pattern forces an explicit sign and two decimals: an offset of 5.5 becomes "+5.50" and
      // -3 becomes "-3.00", and the result is appended to the localized GMT label after a space.
      DecimalFormat format = new DecimalFormat("+#0.00;-#0.00");
      String gmtString = format.format(selectedAirport.getUtcOffsetHours());
      tvGmt.setText(getString(R.string.gmt) + " " + gmtString);
      tvGmt.setTextColor(color);
      tvGmt.setVisibility(View.VISIBLE);
    } else {
      // Without an offset the GMT label is removed from the layout rather than left empty.
      tvGmt.setVisibility(View.GONE);
    }
    //update temperature value
    if (selectedAirport.getWeatherNow() != null && selectedAirport.getWeatherNow().getTemp() != null) {
      // intValue drops the fraction, so 21.7 is shown as 21. The unit label follows the user's
      // temperature setting, and with no weather data the temperature view is left untouched.
      Integer temperature = selectedAirport.getWeatherNow().getTemp().intValue();
      this.tvTemperature.setTextColor(color);
      if (app.getUserModel().getTemperatureUnits().equals(Enums.temperatureUnitsOption.FAHRENHEIT)) {
        this.tvTemperature.setText(String.format("%d °F", temperature));
      } else {
        this.tvTemperature.setText(String.format("%d °C", temperature));
      }
    }
    // Starts at the device's current time; when an offset is known it is replaced by the current
    // UTC time shifted by that many hours.
    Calendar c = Calendar.getInstance();
    if (selectedAirport != null && selectedAirport.getUtcOffsetHours() != null) {
      c.setTime(DateHelper.localDateFromUtc(DateHelper.nowToUTC(), selectedAirport.getUtcOffsetHours()));
    }
    String localTime = DateHelper.GUITime(c.getTime());
    // A 12-hour string has its marker split off so the digits and the AM/PM go to separate views,
    // e.g. "10:30 AM" shows "10:30" and "AM"; a string with neither marker is shown whole.
    if (localTime.contains("AM")) {
      String[] time = localTime.split(" AM");
      this.tvHour.setText(time[0]);
      this.tvHourFormat.setVisibility(View.VISIBLE);
      this.tvHourFormat.setText("AM");
    } else if (localTime.contains("PM")) {
      String[] time = localTime.split(" PM");
      this.tvHour.setText(time[0]);
      this.tvHourFormat.setVisibility(View.VISIBLE);
      this.tvHourFormat.setText("PM");
    } else {
      this.tvHour.setText(DateHelper.GUITime(c.getTime()));
    }
    this.tvHour.setTextColor(color);
    this.tvHourFormat.setTextColor(color);
  }

  @Override
  public void update(Observable observable, Object o) {
    // Notifications from any other observable are ignored; the airport is re-read before redrawing
    // because updateUI works from the cached field.
    if (observable == this.app.selectedAirportObservable) {
      selectedAirport = app.selectedAirportObservable.getSelectedAirport();
      updateUI();
    }
  }
}
