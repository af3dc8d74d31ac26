package welvidex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;

/**
 * Flight schedules (FlightStats-style URLs under schedules/) and the activation of a flight
 * service.
 * stubdata/flights.json is a weekly timetable: each entry is one operated flight with its local
 * departure and arrival times (arrivalDayOffset 1 when it lands the next day), the ISO days of the
 * week it flies (1 = Monday) and the codeshares it is also sold as. A schedule request lists, for
 * its date, every listing (the operating flight, then its codeshares) of each flight that matches.
 * Dates travel as local wall-clock times of each airport, "yyyy-MM-dd'T'HH:mm:ss".
 */
public class FlightRoutes {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String DAY = "departing/(\\d{4})/(\\d{1,2})/(\\d{1,2})";

    public static void register(StubServer server) {
        StubState state = server.state();

        // By flight number: every flight one of whose listings has this carrier and number.
        server.route("GET", "schedules/flight/([A-Z0-9]+)/([0-9]+)/" + DAY, request -> {
            String carrier = request.path.group(1);
            String number = request.path.group(2);
            return flightsOn(state, date(request.path, 3), flight -> {
                if (carrier.equals(flight.get("carrier").getAsString()) && number.equals(flight.get("numberFlight").getAsString()))
                    return true;
                for (JsonElement codeshare : codeshares(flight)) {
                    JsonObject listing = codeshare.getAsJsonObject();
                    if (carrier.equals(listing.get("carrier").getAsString()) && number.equals(listing.get("numberFlight").getAsString()))
                        return true;
                }
                return false;
            });
        });

        // The departures of an airport within one hour of the day.
        server.route("GET", "schedules/from/([A-Z]{3})/" + DAY + "/(\\d{1,2})", request -> {
            String departure = request.path.group(1);
            int hour = Integer.parseInt(request.path.group(5));
            return flightsOn(state, date(request.path, 2), flight -> departure.equals(flight.get("departure").getAsString())
                    && LocalTime.parse(flight.get("departureTime").getAsString()).getHour() == hour);
        });

        // A route on one day.
        server.route("GET", "schedules/from/([A-Z]{3})/to/([A-Z]{3})/" + DAY, request -> {
            String departure = request.path.group(1);
            String arrival = request.path.group(2);
            return flightsOn(state, date(request.path, 3), flight -> departure.equals(flight.get("departure").getAsString())
                    && arrival.equals(flight.get("arrival").getAsString()));
        });

        // A new active service of the user: its flights as the schedule has them, or a travel type
        // without flights.
        server.route("POST", "service/activate", request -> {
            JsonObject user = request.knownUser();
            JsonObject sent = request.body.getAsJsonObject();
            String serviceType = text(sent, "serviceType");
            if (!"FLIGHT_INFO".equals(serviceType) && !"WELVIDEX".equals(serviceType))
                throw new StubServer.Failure("Unknown service: " + serviceType);
            String travelType = text(sent, "travelType");
            JsonArray sentFlights = sent.has("flights") ? sent.getAsJsonArray("flights") : new JsonArray();
            if (sentFlights.size() == 0 && travelType == null)
                throw new StubServer.Failure("Choose at least one flight");

            int idFlight = nextId(state, "flights", "idFlight");
            JsonArray flights = new JsonArray();
            for (JsonElement element : sentFlights) {
                JsonObject flight = scheduled(state, element.getAsJsonObject());
                flight.addProperty("idFlight", idFlight++);
                flights.add(flight);
            }
            for (int i = 0; i + 1 < flights.size(); i++) {
                boolean connection = isConnection(flights.get(i).getAsJsonObject(), flights.get(i + 1).getAsJsonObject());
                flights.get(i).getAsJsonObject().addProperty("connectionFlight", connection ? 1 : 0);
            }

            JsonObject travel = new JsonObject();
            travel.addProperty("idTravel", nextId(state, "travel", "idTravel"));
            if (travelType != null)
                travel.addProperty("travelType", travelType);
            JsonObject service = new JsonObject();
            service.addProperty("idService", nextId(state, null, "idService"));
            service.addProperty("serviceType", serviceType);
            service.add("flights", flights);
            service.add("travel", travel);
            user.getAsJsonArray("activeServices").add(service);
            request.message = "Your service is active";
            return UserRoutes.forApp(user);
        });
    }

    private static LocalDate date(Matcher path, int firstGroup) {
        try {
            return LocalDate.of(Integer.parseInt(path.group(firstGroup)), Integer.parseInt(path.group(firstGroup + 1)),
                    Integer.parseInt(path.group(firstGroup + 2)));
        } catch (DateTimeException e) {
            throw new StubServer.Failure("Not a date: " + e.getMessage());
        }
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonArray codeshares(JsonObject flight) {
        return flight.has("codeshares") ? flight.getAsJsonArray("codeshares") : new JsonArray();
    }

    /** The listings of the timetable's flights that fly on this date and match, by departure time. */
    private static JsonArray flightsOn(StubState state, LocalDate date, Predicate<JsonObject> matches) {
        List<JsonObject> flights = new ArrayList<>();
        for (JsonElement element : state.list("flights")) {
            JsonObject flight = element.getAsJsonObject();
            for (JsonElement day : flight.getAsJsonArray("days")) {
                if (day.getAsInt() == date.getDayOfWeek().getValue() && matches.test(flight))
                    flights.add(flight);
            }
        }
        flights.sort(Comparator.comparing(flight -> flight.get("departureTime").getAsString()));
        JsonArray listings = new JsonArray();
        for (JsonObject flight : flights) {
            listings.add(listing(state, flight, date, flight.get("carrier").getAsString(), flight.get("numberFlight").getAsString(), false));
            for (JsonElement codeshare : codeshares(flight)) {
                JsonObject seller = codeshare.getAsJsonObject();
                listings.add(listing(state, flight, date, seller.get("carrier").getAsString(), seller.get("numberFlight").getAsString(), true));
            }
        }
        return listings;
    }

    /** The flight of that date as the app's FlightModel, sold by carrier under number. */
    private static JsonObject listing(StubState state, JsonObject flight, LocalDate date, String carrier, String number, boolean codeshare) {
        LocalDate arrivalDay = date.plusDays(flight.has("arrivalDayOffset") ? flight.get("arrivalDayOffset").getAsInt() : 0);
        JsonObject listing = new JsonObject();
        listing.addProperty("carrier", carrier);
        listing.addProperty("numberFlight", number);
        listing.add("carrierModel", state.find("airlines", "fs", carrier));
        listing.addProperty("departure", flight.get("departure").getAsString());
        listing.addProperty("arrival", flight.get("arrival").getAsString());
        listing.add("departureModel", airport(state, flight.get("departure").getAsString()));
        listing.add("arrivalModel", airport(state, flight.get("arrival").getAsString()));
        listing.addProperty("departureDate", date.atTime(LocalTime.parse(flight.get("departureTime").getAsString())).format(DATE));
        listing.addProperty("arrivalDate", arrivalDay.atTime(LocalTime.parse(flight.get("arrivalTime").getAsString())).format(DATE));
        listing.addProperty("departingTerminal", flight.get("departingTerminal").getAsString());
        listing.addProperty("departingGate", flight.get("departingGate").getAsString());
        listing.addProperty("status", "S");
        listing.addProperty("codeshare", codeshare);
        return listing;
    }

    /** The airport's own fields, without the lists other screens hang on it. */
    private static JsonObject airport(StubState state, String fs) {
        JsonObject airport = new JsonObject();
        for (Map.Entry<String, JsonElement> field : state.find("airports", "fs", fs).entrySet()) {
            if (field.getValue().isJsonPrimitive())
                airport.add(field.getKey(), field.getValue());
        }
        return airport;
    }

    /** The schedule's listing of a flight the app sent (carrier, number, departure and its date). */
    private static JsonObject scheduled(StubState state, JsonObject sent) {
        String carrier = text(sent, "carrier");
        String number = text(sent, "numberFlight");
        String departureDate = text(sent, "departureDate");
        if (carrier == null || number == null || departureDate == null)
            throw new StubServer.Failure("A flight needs its carrier, number and departure date");
        LocalDate date = LocalDateTime.parse(departureDate, DATE).toLocalDate();
        for (JsonElement element : flightsOn(state, date, flight -> true)) {
            JsonObject listing = element.getAsJsonObject();
            if (carrier.equals(text(listing, "carrier")) && number.equals(text(listing, "numberFlight"))
                    && listing.get("departure").getAsString().equals(text(sent, "departure")))
                return listing;
        }
        throw new StubServer.Failure("There is no flight " + carrier + " " + number + " on " + date);
    }

    /** The next flight leaves from this one's arrival airport within a day of its landing. */
    private static boolean isConnection(JsonObject flight, JsonObject next) {
        if (!flight.get("arrival").getAsString().equals(next.get("departure").getAsString()))
            return false;
        // Both times are local to the same airport.
        Duration wait = Duration.between(LocalDateTime.parse(flight.get("arrivalDate").getAsString(), DATE),
                LocalDateTime.parse(next.get("departureDate").getAsString(), DATE));
        return !wait.isNegative() && wait.compareTo(Duration.ofDays(1)) <= 0;
    }

    /**
     * One more than the largest id among the users' active services: of the services themselves
     * (list null), or of their flights or travel.
     */
    private static int nextId(StubState state, String list, String idField) {
        int max = 0;
        for (JsonElement user : state.list("users")) {
            JsonArray services = user.getAsJsonObject().getAsJsonArray("activeServices");
            if (services == null)
                continue;
            for (JsonElement service : services) {
                JsonElement holder = list == null ? service : service.getAsJsonObject().get(list);
                if (holder == null)
                    continue;
                JsonArray items = new JsonArray();
                if (holder.isJsonArray())
                    items.addAll(holder.getAsJsonArray());
                else
                    items.add(holder);
                for (JsonElement item : items) {
                    JsonElement id = item.getAsJsonObject().get(idField);
                    if (id != null && !id.isJsonNull())
                        max = Math.max(max, id.getAsInt());
                }
            }
        }
        return max + 1;
    }
}
