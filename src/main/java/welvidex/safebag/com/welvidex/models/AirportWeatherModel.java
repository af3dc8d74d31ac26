package welvidex.safebag.com.welvidex.models;

import java.util.Date;

/**
 * One weather reading of an airport: the current one (temp) or a forecast day (min, max).
 */
public class AirportWeatherModel {
    private Date date;
    private String icon;
    private Double temp;
    private Double min;
    private Double max;
    private Double percetageHumidity;

    public Date getDate() {
        return date;
    }

    public String getIcon() {
        return icon;
    }

    public Double getTemp() {
        return temp;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }

    public Double getPercetageHumidity() {
        return percetageHumidity;
    }
}
