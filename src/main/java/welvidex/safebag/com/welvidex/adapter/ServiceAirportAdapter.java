/*
 * Lists an airport's services in one of two modes, fixed at construction. Outside edit mode it
 * keeps only the active services that are not switched off, and a row tap hands the service to the
 * presenter. In edit mode the full list is shown. Each switch writes the show choice straight onto
 * the service model, and a touch on the handle starts a drag through the listener. The drag's
 * moves swap entries in the same list that getListServicesAirportShowing returns.
 */
package welvidex.safebag.com.welvidex.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.fragment.airport.PresenterAirport;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.safebag.com.welvidex.utils.OnStartDragListener;

/**
 * The airport's services. Normally one row per active service the user has not hidden; a tap opens
 * it. In edit mode every service is listed with a show/hide switch and a drag handle, and the rows
 * are reordered by dragging (SimpleItemTouchHelperCallback).
 */
public class ServiceAirportAdapter extends RecyclerView.Adapter<ServiceAirportAdapter.VhService> {

    /**
     * A copy of the caller's list, so reordering here leaves the caller's order untouched; the
     * service objects in it are the same ones, though.
     */
    private final List<ServiceAirportModel> services;
    /**
     * The rows on screen: services itself in edit mode, otherwise a filtered subset of it.
     */
    private final List<ServiceAirportModel> rows;
    private final OnStartDragListener dragListener;
    private final ApplicationWelviDex app;
    private final boolean inEditMode;
    private final PresenterAirport presenter;

    /**
     * inEditMode decides once which rows exist; showing the other mode needs a new adapter.
     */
    public ServiceAirportAdapter(List<ServiceAirportModel> services, OnStartDragListener dragListener, ApplicationWelviDex app, boolean inEditMode, PresenterAirport presenter) {
        this.services = new ArrayList<>(services);
        this.dragListener = dragListener;
        this.app = app;
        this.inEditMode = inEditMode;
        this.presenter = presenter;
        if (inEditMode) {
            rows = this.services;
        } else {
            rows = new ArrayList<>();
            for (ServiceAirportModel service : services) {
                // A service the user never hid has no choice stored (null): it is shown.
                if (!Boolean.FALSE.equals(service.getUserPreferencesShowInAirportList())
                        && service.getServiceStatus() == Enums.ServiceTypeStatus.ACTIVE) {
                    rows.add(service);
                }
            }
        }
    }

    /**
     * Every service of the airport in the order on screen, hidden ones included.
     */
    public List<ServiceAirportModel> getListServicesAirportShowing() {
        return services;
    }

    // In edit mode rows is services itself, so the move is in the full list.
    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(rows, fromPosition, toPosition);
        // notifyItemMoved animates the single row instead of rebinding the whole list.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public VhService onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VhService(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_airport, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VhService holder, int position) {
        // Positions index rows, not services, so outside edit mode position 0 is the first visible
        // service.
        ServiceAirportModel service = rows.get(position);
        GraphicHelper.loadImageFromUrl(service.getServiceIconUrl(), holder.icon);
        holder.title.setText(service.getServiceTitle());
        // Titles take the colour of the currently selected airport, read at each bind.
        holder.title.setTextColor(ResourcesCompat.getColor(holder.itemView.getResources(), app.selectedAirportObservable.getIdColor(), null));
        holder.description.setText(service.getSmartDescription());
        if (inEditMode) {
            holder.show.setVisibility(View.VISIBLE);
            holder.dragHandle.setVisibility(View.VISIBLE);
            // The listener is cleared before setChecked, so that a recycled holder's old listener
            // does not write this row's state onto the service it showed before.
            holder.show.setOnCheckedChangeListener(null);
            // A stored null counts as shown, as in the constructor.
            holder.show.setChecked(!Boolean.FALSE.equals(service.getUserPreferencesShowInAirportList()));
            // The choice is saved only on the model; nothing is sent from here.
            holder.show.setOnCheckedChangeListener((button, checked) -> service.setUserPreferencesShowInAirportList(checked));
            holder.dragHandle.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                // Returning false leaves the touch to the other handlers once the drag has
                // started.
                return false;
            });
            // Rows in edit mode open nothing on tap.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.show.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> presenter.onItemSelected(service));
        }
    }

    public static class VhService extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView description;
        final Switch show;
        final ImageView dragHandle;

        VhService(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.serviceIcon);
            title = itemView.findViewById(R.id.serviceName);
            description = itemView.findViewById(R.id.serviceSmartDescription);
            show = itemView.findViewById(R.id.serviceShow);
            dragHandle = itemView.findViewById(R.id.serviceDrag);
        }
    }
}
