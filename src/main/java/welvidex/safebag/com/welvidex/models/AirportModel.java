/*
 * An airport as the API sends it, with the weather, exchange rate, terminals and services that the
 * airport screens show. In the list picker it appears through GenericModel: the country image as
 * the icon, the name as the title, the code on the right and "city, country" below it. The search
 * text joins the code, name, city and country in lower case. distance and sortPoint are transient
 * and are filled on the device. services is the only API field with a setter.
 */
package welvidex.safebag.com.welvidex.models;

import java.util.List;

/**
 * An airport with what the airport screens show: weather, exchange rates, terminals and services.
 * fs is its FlightStats code; utcOffsetHours its time zone.
 */
public class AirportModel implements GenericModel {
    private String fs;
    private String name;
    private String city;
    private String countryCode;
    private String countryName;
    private String countryImage;
    private String countryCurrency;
    /**
     * Null when unknown; DateHelper then falls back to the device's offset at the flight's date.
     */
    private Double utcOffsetHours;
    private Double latitude;
    private Double longitude;
    // Kilometres from the device, set on the device, never sent.
    private transient Double distance;
    private AirportWeatherModel weatherNow;
    /**
     * One entry per forecast day, each with min and max; weatherNow holds the current reading.
     */
    private List<AirportWeatherModel> weatherForecast;
    private ExchangeRateModel exchangeRateModel;
    private List<AirportTerminalModel> terminals;
    private List<ServiceAirportModel> services;
    // Search ranking of the list picker, never sent.
    private transient Integer sortPoint;

    public String getFs() {
        return fs;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryImage() {
        return countryImage;
    }

    public String getCountryCurrency() {
        return countryCurrency;
    }

    public Double getUtcOffsetHours() {
        return utcOffsetHours;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public AirportWeatherModel getWeatherNow() {
        return weatherNow;
    }

    public List<AirportWeatherModel> getWeatherForecast() {
        return weatherForecast;
    }

    public ExchangeRateModel getExchangeRateModel() {
        return exchangeRateModel;
    }

    public List<AirportTerminalModel> getTerminals() {
        return terminals;
    }

    public List<ServiceAirportModel> getServices() {
        return services;
    }

    /**
     * Lets the services list be replaced on the device after the airport has been read.
     */
    public void setServices(List<ServiceAirportModel> services) {
        this.services = services;
    }

    public Integer getSortPoint() {
        return sortPoint;
    }

    public void setSortPoint(Integer sortPoint) {
        this.sortPoint = sortPoint;
    }

    @Override
    public String getImage() {
        // The country image, not an airport picture, is the row's icon.
        return countryImage;
    }

    @Override
    public String getTitle() {
        return name;
    }

    // The favourite key of the airport lists.
    @Override
    public String getTitleRight() {
        return fs;
    }

    @Override
    public CharSequence getUnderTitleRight() {
        // The city and the country are joined by a comma and a space, e.g. "Rome, Italy".
        return city + ", " + countryName;
    }

    @Override
    public String getUnderDescription() {
        return null;
    }

    @Override
    public String getSearchParameter() {
        // Four fields are joined by spaces and lower-cased, so "FCO", "Fiumicino", "Rome" and
        // "Italy" give "fco fiumicino rome italy".
        return (fs + " " + name + " " + city + " " + countryName).toLowerCase();
    }
}
