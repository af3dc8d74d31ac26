/*
 * Shows the detail page of a single airport service: image, title, description, instructions,
 * availability and price, plus a button that logs an event and opens the service's web page. The
 * service model travels as JSON in the fragment arguments and is parsed in onCreateView, which
 * also sets the toolbar back text when the host is a GenericActivity. updateUI fills the views
 * bound in uiBinding, and the click handler set in uiEventListener uses the button bound there, so
 * binding must come first. registerObserver and removeFromObserver do nothing here.
 */
package welvidex.safebag.com.welvidex.fragment.airport;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.activity.GenericActivity;
import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

public class AirportServiceSingleEntry extends SosTravelFragment {


  private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
  private LinearLayout mainView;
  private ImageView image;
  private TextView pageTitle;
  private TextView serviceTitle;
  private TextView serviceDescription;
  private TextView serviceInstruction;
  private TextView serviceAvailability;
  private TextView servicePrice;
  private Button button;
  private ServiceAirportModel serviceAirportModel;
  /**
   * Colour resource id for the page background, settable from outside; any value of zero or below
   * falls back to white.
   */
  public int backgroundColor;

  /**
   * The model is stored as JSON under the "serviceAirport" key and parsed back in onCreateView
   * with the same key.
   */
  public static AirportServiceSingleEntry getInstance(ServiceAirportModel serviceAirportModel) {
    AirportServiceSingleEntry singleEntry = new AirportServiceSingleEntry();
    final Bundle args = new Bundle();
    args.putString("serviceAirport", GSonHelper.getJsonString(serviceAirportModel));
    singleEntry.setArguments(args);
    return singleEntry;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    mainView = (LinearLayout) inflater.inflate(R.layout.airport_service_single_entry, container, false);
    serviceAirportModel = GSonHelper.ClassFromObject(GSonHelper.parser(getArguments().getString("serviceAirport", null)), ServiceAirportModel.class);
    SosTravelActivity sosTravelActivity = (SosTravelActivity) getActivity();
    // Only a GenericActivity host gets the airport as its toolbar back text; other hosts are left
    // unchanged.
    if (sosTravelActivity instanceof GenericActivity) {
      sosTravelActivity.toolbarBackText(serviceAirportModel.getAirport());
    }
    return mainView;
  }

  @Override
  public void uiEventListener() {
    button.setOnClickListener(v -> {
      // When an airport is selected, its getFs value becomes the service page title.
      if (app.selectedAirportObservable.getSelectedAirport() != null) {
        app.setServicePageTitle(app.selectedAirportObservable.getSelectedAirport().getFs());
      }
      try {
        // The event name is built from lower-cased parts, e.g. type "WIFI" at airport "MAD" gives
        // "airport_wifi_more_mad". Any exception while building the name or logging is caught, so
        // the page still opens.
        Logger.logEvent("airport_" + serviceAirportModel.getServiceType().toLowerCase() + "_more_" + serviceAirportModel.getAirport().toLowerCase());
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Opening needs a context, so a click after the fragment is detached opens nothing.
      if (getContext() != null) {
        ApplicationWelviDex.openWebUrl(serviceAirportModel.getServiceUrl(), getContext());
      }
    });
  }

  @Override
  public void uiBinding(View rootview) {
    image = rootview.findViewById(R.id.serviceImage);
    pageTitle = rootview.findViewById(R.id.pageTitle);
    serviceTitle = rootview.findViewById(R.id.serviceTitle);
    serviceDescription = rootview.findViewById(R.id.serviceDescription);
    serviceInstruction = rootview.findViewById(R.id.serviceInstruction);
    serviceAvailability = rootview.findViewById(R.id.serviceAvailability);
    servicePrice = rootview.findViewById(R.id.servicePrice);
    button = rootview.findViewById(R.id.moreInfo);
  }

  @Override
  public void updateUI() {
    mainView.setBackgroundColor(getResources().getColor(this.backgroundColor > 0 ? this.backgroundColor : R.color.white));
    Drawable serviceImage = findServiceImage(serviceAirportModel.getIdService());
    // A null image, which comes from an unlisted service id, leaves the image view as it was.
    if (serviceImage != null) {
      image.setImageDrawable(serviceImage);
    }
    if (serviceAirportModel != null) {
      pageTitle.setText(serviceAirportModel.getServiceTitle());
      serviceTitle.setText(serviceAirportModel.getServiceTitle());
      serviceDescription.setText(serviceAirportModel.getServiceDescription());
      serviceInstruction.setText(serviceAirportModel.getServiceInstruction());
      // Null or empty availability is shown as "n/a" instead of a blank field.
      if (serviceAirportModel.getServiceAvailability() != null && !serviceAirportModel.getServiceAvailability().equals("")) {
        serviceAvailability.setText(serviceAirportModel.getServiceAvailability());
      } else {
        serviceAvailability.setText("n/a");
      }
      // Without a price the whole price row is hidden rather than shown empty.
      if (serviceAirportModel.getServicePrice() != null && !serviceAirportModel.getServicePrice().equals("")) {
        servicePrice.setText(serviceAirportModel.getServicePrice());
      } else {
        mainView.findViewById(R.id.priceRow).setVisibility(View.GONE);
      }
    }

  }

  /**
   * Maps a service id to a bundled drawable; only ids 17 and 19 have one, and every other id
   * returns null.
   */
  private Drawable findServiceImage(Integer serviceId) {
    Drawable service_image = null;
    switch (serviceId) {
      case 17:
        service_image = ResourcesCompat.getDrawable(getResources(), R.drawable.service_image_avoid_line, null);
        break;
      case 19:
        service_image = ResourcesCompat.getDrawable(getResources(), R.drawable.service_image_wi_fi, null);
        break;
      default:
        break;
    }
    return service_image;
  }

  @Override
  public void registerObserver() {

  }

  @Override
  public void removeFromObserver() {

  }
}
