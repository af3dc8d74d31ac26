/*
 * Shows an active service by placing CurrentFlightFragment and TransportServiceFragment into two
 * child containers. onCreateView publishes the service given to newInstance in a new static
 * observable and in the application's current tracking model. The children are added only when
 * none is found already, so a re-created view keeps the existing ones.
 */
package welvidex.safebag.com.welvidex.fragment.service_flight.complete_travel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.fragment.service_flight.flight_view.CurrentFlightFragment;
import welvidex.safebag.com.welvidex.fragment.service_flight.flight_view.CurrentFlightTrackingServiceModelObservable;
import welvidex.safebag.com.welvidex.models.TrackingServiceModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * The screen of an active flight service: the travel's flights (CurrentFlightFragment) with the
 * transport services at the final arrival (TransportServiceFragment) under them.
 */
public class CompleteTravelFragment extends Fragment {

    /**
     * The service shown, read by the fragments of this screen.
     */
    public static CurrentFlightTrackingServiceModelObservable completeTrackingServiceModelObservable;

    /**
     * Set only through newInstance.
     */
    private TrackingServiceModel trackingServiceModel;

    public static CompleteTravelFragment newInstance(TrackingServiceModel trackingServiceModel) {
        CompleteTravelFragment fragment = new CompleteTravelFragment();
        fragment.trackingServiceModel = trackingServiceModel;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept across configuration changes, with the service it was given.
        setRetainInstance(true);
        // A new observable is created on every view creation, so readers of the static field see
        // the latest one.
        completeTrackingServiceModelObservable = new CurrentFlightTrackingServiceModelObservable();
        completeTrackingServiceModelObservable.setCurrentTrackingServiceModel(trackingServiceModel);
        ApplicationWelviDex.getInstance().currentTrackingServiceModel.setCurrentTrackingServiceModel(trackingServiceModel);
        return inflater.inflate(R.layout.fragment_complete_travel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only one container is checked: both children are committed in the same transaction, so
        // finding the first means the second is there too.
        if (getChildFragmentManager().findFragmentById(R.id.f_current_flight) == null) {
            CurrentFlightFragment currentFlightFragment = new CurrentFlightFragment();
            // Handed over directly, not through fragment arguments.
            currentFlightFragment.localTrackingServiceModel = trackingServiceModel;
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.f_current_flight, currentFlightFragment)
                    .replace(R.id.f_transport_service, new TransportServiceFragment())
                    .commit();
        }
    }
}
