package welvidex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The tracking screen of an active flight service: the services of an airport for travellers
 * (transport to and from it, services during a connection), the banners of a travel, contacts
 * who get a travel's ETA, and the boarding passes of a flight.
 */
public class TrackingRoutes {

    public static void register(StubServer server) {
        StubState state = server.state();

        server.route("GET", "airport/transport", request ->
                airportServices(state, request.query("airport"), "TRANSPORT", request.query("lang")));
        server.route("GET", "airport/connection", request ->
                airportServices(state, request.query("airport"), "CONNECTION", request.query("lang")));

        // The banners of the airports the travel's flights touch.
        server.route("GET", "travel/(\\d+)/banners", request -> {
            JsonObject service = serviceOfTravel(request.knownUser(), request.path.group(1));
            Set<String> airports = new HashSet<>();
            for (JsonElement flight : service.getAsJsonArray("flights")) {
                airports.add(flight.getAsJsonObject().get("departure").getAsString());
                airports.add(flight.getAsJsonObject().get("arrival").getAsString());
            }
            JsonArray banners = new JsonArray();
            for (JsonElement banner : state.list("banners")) {
                if (airports.contains(banner.getAsJsonObject().get("airport").getAsString()))
                    banners.add(banner);
            }
            return banners;
        });

        // The contact is kept on the travel; idFlight -1 means every flight of it.
        server.route("POST", "travel/(\\d+)/share", request -> {
            JsonObject travel = serviceOfTravel(request.knownUser(), request.path.group(1)).getAsJsonObject("travel");
            String name = request.query("name");
            String phone = request.query("phone");
            if (phone == null || phone.isBlank())
                throw new StubServer.Failure("This contact has no phone number");
            int idFlight = Integer.parseInt(request.query("idFlight"));
            String what = "your travel";
            if (idFlight != -1) {
                JsonObject flight = flightOfUser(request.knownUser(), idFlight);
                what = "flight " + flight.get("carrier").getAsString() + " " + flight.get("numberFlight").getAsString();
            }
            JsonObject contact = new JsonObject();
            contact.addProperty("name", name);
            contact.addProperty("phone", phone);
            contact.addProperty("idFlight", idFlight);
            if (!travel.has("etaContacts"))
                travel.add("etaContacts", new JsonArray());
            travel.getAsJsonArray("etaContacts").add(contact);
            request.message = name + " will get the ETA of " + what + " by SMS at " + phone;
            return contact;
        });

        server.route("POST", "flight/(\\d+)/boardingpass", request -> {
            JsonObject user = request.knownUser();
            JsonObject flight = flightOfUser(user, Integer.parseInt(request.path.group(1)));
            JsonObject sent = request.body.getAsJsonObject();
            JsonObject pass;
            if (sent.has("barcodeText")) {
                pass = readBarcode(sent.get("barcodeText").getAsString(), flight);
            } else if (sent.has("boardingPassBase64")) {
                pass = new JsonObject();
                pass.add("boardingPassBase64", sent.get("boardingPassBase64"));
            } else {
                throw new StubServer.Failure("No boarding pass was sent");
            }
            if (!flight.has("boardingPasses"))
                flight.add("boardingPasses", new JsonArray());
            flight.getAsJsonArray("boardingPasses").add(pass);
            request.message = "Boarding pass added";
            return UserRoutes.forApp(user);
        });

        server.route("DELETE", "flight/(\\d+)/boardingpass/(\\d+)", request -> {
            JsonObject user = request.knownUser();
            JsonObject flight = flightOfUser(user, Integer.parseInt(request.path.group(1)));
            int index = Integer.parseInt(request.path.group(2));
            JsonArray passes = flight.getAsJsonArray("boardingPasses");
            if (passes == null || index >= passes.size())
                throw new StubServer.Failure("This boarding pass does not exist");
            passes.remove(index);
            request.message = "Boarding pass deleted";
            return UserRoutes.forApp(user);
        });
    }

    /** The airport's services of one kind, their text in the asked language (English otherwise). */
    private static JsonArray airportServices(StubState state, String airport, String kind, String lang) {
        JsonArray services = new JsonArray();
        for (JsonElement element : state.list("airport_services_travel")) {
            JsonObject service = element.getAsJsonObject();
            if (service.get("airport").getAsString().equals(airport) && service.get("kind").getAsString().equals(kind)) {
                JsonObject copy = service.deepCopy();
                copy.remove("kind");
                JsonObject texts = service.getAsJsonObject("smartDescription");
                copy.add("smartDescription", lang != null && texts.has(lang) ? texts.get(lang) : texts.get("en"));
                services.add(copy);
            }
        }
        return services;
    }

    private static JsonObject serviceOfTravel(JsonObject user, String idTravel) {
        for (JsonElement service : user.getAsJsonArray("activeServices")) {
            JsonObject travel = service.getAsJsonObject().getAsJsonObject("travel");
            if (travel != null && travel.get("idTravel").getAsString().equals(idTravel))
                return service.getAsJsonObject();
        }
        throw new StubServer.Failure("This travel is not among your services");
    }

    private static JsonObject flightOfUser(JsonObject user, int idFlight) {
        for (JsonElement service : user.getAsJsonArray("activeServices")) {
            for (JsonElement flight : service.getAsJsonObject().getAsJsonArray("flights")) {
                if (flight.getAsJsonObject().get("idFlight").getAsInt() == idFlight)
                    return flight.getAsJsonObject();
            }
        }
        throw new StubServer.Failure("This flight is not among your services");
    }

    /**
     * Reads the mandatory part of an IATA bar-coded boarding pass (60 characters, format "M"):
     * passenger name at 2-21 ("SURNAME/GIVEN"), carrier at 36-38, flight number at 39-43,
     * compartment code at 47 (shown as the group) and seat at 48-51. The pass must be for this flight.
     */
    private static JsonObject readBarcode(String text, JsonObject flight) {
        if (text.length() < 60 || text.charAt(0) != 'M')
            throw new StubServer.Failure("This is not a boarding pass barcode");
        String carrier = text.substring(36, 39).trim();
        String number = stripZeros(text.substring(39, 44).trim());
        String flightCarrier = flight.get("carrier").getAsString();
        String flightNumber = stripZeros(flight.get("numberFlight").getAsString());
        if (!carrier.equals(flightCarrier) || !number.equals(flightNumber))
            throw new StubServer.Failure("This boarding pass is for flight " + carrier + " " + number
                    + ", not for " + flightCarrier + " " + flightNumber);
        String[] name = text.substring(2, 22).trim().split("/", 2);
        JsonObject pass = new JsonObject();
        pass.addProperty("passengerName", name.length == 2 ? name[1] + " " + name[0] : name[0]);
        pass.addProperty("passengerSeat", stripZeros(text.substring(48, 52).trim()));
        pass.addProperty("passengerGroup", text.substring(47, 48));
        pass.addProperty("barcodeText", text);
        return pass;
    }

    private static String stripZeros(String text) {
        return text.replaceFirst("^0+(?=.)", "");
    }
}
