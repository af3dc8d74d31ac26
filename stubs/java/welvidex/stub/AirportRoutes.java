package welvidex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The detail of one airport for its service screen: the airport of the list with its weather now
 * and forecast, exchange rates, terminals and services (stubdata/airport_details.json and
 * services.json).
 */
public class AirportRoutes {

    /** The app's date form (UTC). */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public static void register(StubServer server) {
        StubState state = server.state();

        server.route("GET", "airport/([A-Z]{3})", request -> {
            String fs = request.path.group(1);
            JsonObject listed = state.find("airports", "fs", fs);
            if (listed == null)
                throw new StubServer.Failure("Airport " + fs + " is not served");
            JsonObject airport = listed.deepCopy();
            JsonObject details = state.data("airport_details").getAsJsonObject();
            JsonObject detail = details.getAsJsonObject("airports").getAsJsonObject(fs);
            ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
            if (detail != null) {
                airport.add("weatherNow", weatherNow(detail.getAsJsonObject("weatherNow"), now,
                        airport.get("utcOffsetHours").getAsDouble()));
                airport.add("weatherForecast", forecast(detail.getAsJsonArray("weatherForecast"), now.toLocalDate()));
                airport.add("terminals", detail.get("terminals").deepCopy());
            }
            airport.add("exchangeRateModel", exchangeRates(details.getAsJsonArray("currencies")));
            airport.add("services", services(state, fs));
            return airport;
        });
    }

    /** The data's icon is the sky only ("01"): 'd' or 'n' is added from the airport's local hour. */
    private static JsonObject weatherNow(JsonObject data, ZonedDateTime now, double utcOffsetHours) {
        JsonObject weather = data.deepCopy();
        int localHour = now.plusMinutes(Math.round(utcOffsetHours * 60)).getHour();
        weather.addProperty("icon", data.get("icon").getAsString() + (localHour >= 7 && localHour < 20 ? "d" : "n"));
        weather.addProperty("date", DATE.format(now));
        return weather;
    }

    /** Each forecast is for noon (UTC) of "day" days after today. */
    private static JsonArray forecast(JsonArray data, LocalDate today) {
        JsonArray forecast = new JsonArray();
        for (JsonElement element : data) {
            JsonObject day = element.getAsJsonObject().deepCopy();
            day.addProperty("date", DATE.format(today.plusDays(day.remove("day").getAsInt()).atTime(12, 0)));
            forecast.add(day);
        }
        return forecast;
    }

    /** One rate per currency: its value is the units of that currency per euro. */
    private static JsonObject exchangeRates(JsonArray currencies) {
        JsonArray rates = new JsonArray();
        for (JsonElement element : currencies) {
            JsonObject currency = element.getAsJsonObject().deepCopy();
            JsonObject rate = new JsonObject();
            rate.addProperty("currency", currency.get("isoCode").getAsString());
            rate.add("value", currency.remove("perEuro"));
            rate.add("currencyModel", currency);
            rates.add(rate);
        }
        JsonObject exchangeRateModel = new JsonObject();
        exchangeRateModel.add("rates", rates);
        return exchangeRateModel;
    }

    /** The airport's services; a store is found by its name and categories. */
    private static JsonArray services(StubState state, String fs) {
        JsonArray services = new JsonArray();
        for (JsonElement element : state.list("services")) {
            JsonObject service = element.getAsJsonObject();
            if (!service.get("airport").getAsString().equals(fs))
                continue;
            JsonObject copy = service.deepCopy();
            if (copy.has("storeList")) {
                for (JsonElement store : copy.getAsJsonArray("storeList")) {
                    JsonObject s = store.getAsJsonObject();
                    s.addProperty("searchString", (s.get("storeName").getAsString() + " "
                            + s.get("storeCategories").getAsString()).toLowerCase());
                }
            }
            services.add(copy);
        }
        return services;
    }
}
