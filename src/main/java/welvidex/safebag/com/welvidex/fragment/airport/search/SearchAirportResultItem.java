package welvidex.safebag.com.welvidex.fragment.airport.search;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportStore;

/**
 * A store found by the airport search, with the service it belongs to and that service's cell type.
 */
public class SearchAirportResultItem {
    public final Enums.ServiceCellUI cellType;
    public final ServiceAirportStore store;
    public final ServiceAirportModel model;

    public SearchAirportResultItem(Enums.ServiceCellUI cellType, ServiceAirportStore store, ServiceAirportModel model) {
        this.cellType = cellType;
        this.store = store;
        this.model = model;
    }
}
