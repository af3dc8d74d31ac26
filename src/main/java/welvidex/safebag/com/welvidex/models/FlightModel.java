package welvidex.safebag.com.welvidex.models;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.safebag.welvidex.R;

import java.util.Date;
import java.util.List;

/**
 * One flight as FlightStats schedules describe it. departure and arrival are airport fs codes,
 * carrier the airline fs code; dates are local to each airport. status is the FlightStats code:
 * "S" scheduled, "A" active (airborne), "L" landed, "D" diverted, "R" redirected, "C" cancelled.
 */
public class FlightModel {
    private Integer idFlight;
    private String carrier;
    private String numberFlight;
    private AirlineModel carrierModel;
    private String departure;
    private String arrival;
    private AirportModel departureModel;
    private AirportModel arrivalModel;
    private Date departureDate;
    private Date arrivalDate;
    private String departingTerminal;
    private String departingGate;
    private String status;
    private Integer departureDelayMinutes;
    private Boolean codeshare;
    // 1 when the next flight of the travel is a connection of this one
    private Integer connectionFlight;
    private List<BoardingPassModel> boardingPasses;
    // the aircraft as the flight data names it, e.g. "Airbus A321"
    private String aircraft;

    public Integer getIdFlight() {
        return idFlight;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getNumberFlight() {
        return numberFlight;
    }

    public void setNumberFlight(String numberFlight) {
        this.numberFlight = numberFlight;
    }

    public AirlineModel getCarrierModel() {
        return carrierModel;
    }

    public void setCarrierModel(AirlineModel carrierModel) {
        this.carrierModel = carrierModel;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public AirportModel getDepartureModel() {
        return departureModel;
    }

    public void setDepartureModel(AirportModel departureModel) {
        this.departureModel = departureModel;
    }

    public AirportModel getArrivalModel() {
        return arrivalModel;
    }

    public void setArrivalModel(AirportModel arrivalModel) {
        this.arrivalModel = arrivalModel;
    }

    public Date getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(Date departureDate) {
        this.departureDate = departureDate;
    }

    public Date getArrivalDate() {
        return arrivalDate;
    }

    public String getDepartingTerminal() {
        return departingTerminal;
    }

    public String getDepartingGate() {
        return departingGate;
    }

    public Boolean getCodeshare() {
        return codeshare;
    }

    public void setCodeshare(Boolean codeshare) {
        this.codeshare = codeshare;
    }

    public Integer getConnectionFlight() {
        return connectionFlight;
    }

    public List<BoardingPassModel> getBoardingPasses() {
        return boardingPasses;
    }

    public String getAircraft() {
        return aircraft;
    }

    public String UIFlightNumber() {
        return carrier + " " + numberFlight;
    }

    /**
     * Text the flight lists filter on: flight number, airline, airport codes and cities.
     */
    public String getSearchString() {
        String s = UIFlightNumber() + " " + carrier + numberFlight + " " + departure + " " + arrival;
        if (carrierModel != null)
            s += " " + carrierModel.getName();
        if (departureModel != null)
            s += " " + departureModel.getCity();
        if (arrivalModel != null)
            s += " " + arrivalModel.getCity();
        return s;
    }

    public boolean isLanded() {
        return "L".equals(status);
    }

    public boolean isDelayed() {
        return departureDelayMinutes != null && departureDelayMinutes > 0;
    }

    /**
     * The status text; null when the flight has no known status.
     */
    public String GUIFlightStatus(Context context) {
        if (status == null)
            return null;
        switch (status) {
            case "C":
                return context.getString(R.string.flight_status_cancelled);
            case "D":
            case "R":
                return context.getString(R.string.flight_status_diverted);
            case "L":
                return context.getString(R.string.flight_status_landed);
            case "A":
                return context.getString(R.string.flight_status_active);
            case "S":
                return context.getString(isDelayed() ? R.string.flight_status_delayed : R.string.flight_status_scheduled);
            default:
                return null;
        }
    }

    /**
     * "#RRGGBB" of the status badge; same colours as getBackgroundColorStatus.
     */
    public String getFlightStatusColor() {
        int color = statusColor();
        if (color == R.color.status_cancelled)
            return "#C62828";
        if (color == R.color.status_delayed)
            return "#EF6C00";
        if (color == R.color.status_landed)
            return "#1565C0";
        return "#2E7D32";
    }

    public int getBackgroundColorStatus(Context context) {
        return ContextCompat.getColor(context, statusColor());
    }

    // Cancelled, landed, diverted/redirected/late (delayed colour), else on time.
    private int statusColor() {
        if ("C".equals(status))
            return R.color.status_cancelled;
        if (isLanded())
            return R.color.status_landed;
        if ("D".equals(status) || "R".equals(status) || isDelayed())
            return R.color.status_delayed;
        return R.color.status_on_time;
    }
}
