package welvidex.safebag.com.welvidex.models;

import java.util.List;

/**
 * An active service of the user (its serviceType is an Enums.ServiceType name) tracking the
 * flights of one travel.
 */
public class TrackingServiceModel {
    private Integer idService;
    private String serviceType;
    private List<FlightModel> flights;
    private TravelModel travel;
    // Screen state only: not part of the JSON, created on first use.
    private transient UserActionOnTrackingServiceModel userActionOnTrackingServiceModel;

    public Integer getIdService() {
        return idService;
    }

    public String getServiceType() {
        return serviceType;
    }

    public List<FlightModel> getFlights() {
        return flights;
    }

    public TravelModel getTravel() {
        return travel;
    }

    public UserActionOnTrackingServiceModel getUserActionOnTrackingServiceModel() {
        if (userActionOnTrackingServiceModel == null)
            userActionOnTrackingServiceModel = new UserActionOnTrackingServiceModel();
        return userActionOnTrackingServiceModel;
    }

    /**
     * The first flight that has not landed; when all have landed, the last one.
     */
    public FlightModel findActiveFlight() {
        for (FlightModel flight : flights) {
            if (!flight.isLanded())
                return flight;
        }
        return flights.get(flights.size() - 1);
    }
}
