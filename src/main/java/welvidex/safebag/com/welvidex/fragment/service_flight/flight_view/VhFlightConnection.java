/*
 * Binds one connection between flights to its card and fills its services row. setData writes the
 * airport and connection time, shows the progress bar while the caller is still loading, and draws
 * any services the model already holds. updateServiceData later hides the progress bar and draws
 * the loaded list. Each tile passes its service and the connection's airport to the presenter
 * given at construction.
 */
package welvidex.safebag.com.welvidex.fragment.service_flight.flight_view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import java.util.List;

import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;

/**
 * The connection between two flights (flight_connection_view): the airport, the connection time
 * and the airport's services for a connection as tiles; a tile opens its service.
 */
public class VhFlightConnection extends RecyclerView.ViewHolder {

    private final ServiceAirportPresenter serviceAirportPresenter;
    private final TextView tvConnectionAirport, tvConnectionTime;
    private final ProgressBar pbServices;
    private final LinearLayout llServices;
    /**
     * Set on every bind. The tile listeners read this field when tapped, so they use the
     * connection bound at that moment.
     */
    private FlightConnectionModel flightConnectionModel;

    public VhFlightConnection(View itemView, ServiceAirportPresenter serviceAirportPresenter) {
        super(itemView);
        this.serviceAirportPresenter = serviceAirportPresenter;
        tvConnectionAirport = itemView.findViewById(R.id.tv_connection_airport);
        tvConnectionTime = itemView.findViewById(R.id.tv_connection_time);
        pbServices = itemView.findViewById(R.id.pb_connection_services);
        llServices = itemView.findViewById(R.id.ll_connection_services);
    }

    /**
     * loadingServices shows the progress until updateServiceData brings the services.
     */
    public void setData(FlightConnectionModel flightConnectionModel, boolean loadingServices) {
        this.flightConnectionModel = flightConnectionModel;
        tvConnectionAirport.setText(flightConnectionModel.getAirport().getName());
        tvConnectionTime.setText(flightConnectionModel.getConnectionTimeText());
        pbServices.setVisibility(loadingServices ? View.VISIBLE : View.GONE);
        // Draws the services the model already holds, so a recycled holder that rebinds a loaded
        // connection shows its tiles again; null draws none.
        showServices(flightConnectionModel.getListOfServices());
    }

    /**
     * Null (the services could not be loaded) leaves no tiles.
     */
    public void updateServiceData(List<ServiceAirportModel> services) {
        // The progress bar is hidden even when the list is null, so a failed load does not leave
        // it showing.
        pbServices.setVisibility(View.GONE);
        showServices(services);
    }

    private void showServices(List<ServiceAirportModel> services) {
        // Removing the old tiles first matters because the holder is recycled; without it, the
        // tiles of the previous connection would stay.
        llServices.removeAllViews();
        if (services == null)
            return;
        for (ServiceAirportModel service : services) {
            View tile = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_service_square, llServices, false);
            GraphicHelper.loadImageFromUrl(service.getServiceIconUrl(), tile.findViewById(R.id.iv_service_icon));
            ((TextView) tile.findViewById(R.id.tv_service_name)).setText(service.getSmartDescription());
            tile.setOnClickListener(v -> serviceAirportPresenter.goToServiceAirport(service, flightConnectionModel.getAirport()));
            llServices.addView(tile);
        }
    }
}
