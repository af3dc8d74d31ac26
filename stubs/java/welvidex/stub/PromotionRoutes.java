package welvidex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Promotion codes and platinum cards (stubdata/promotions.json, kinds "promotions" and "platinum"):
 * a user activates each code once, before its validUntil day; the user's lists show the codes that
 * user has activated, active until that day.
 */
public class PromotionRoutes {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    public static void register(StubServer server) {
        StubState state = server.state();

        server.route("GET", "promotion/list", request -> listFor(state, request.knownUser(), "promotions"));

        server.route("POST", "promotion/activate", request -> {
            JsonObject user = request.knownUser();
            activate(state, user, "promotions", request.query("code"));
            request.message = "Your promotion is active";
            JsonObject userWithPromotions = new JsonObject();
            userWithPromotions.add("userModel", UserRoutes.forApp(user));
            userWithPromotions.add("promotionList", listFor(state, user, "promotions"));
            return userWithPromotions;
        });

        server.route("GET", "promotion/platinum", request -> listFor(state, request.knownUser(), "platinum"));

        server.route("POST", "promotion/platinum", request -> {
            JsonObject user = request.knownUser();
            activate(state, user, "platinum", request.query("code"));
            request.message = "Your platinum card is active";
            return listFor(state, user, "platinum");
        });
    }

    /** Codes are compared without regard to case or surrounding blanks. */
    private static JsonObject offer(StubState state, String kind, String code) {
        for (JsonElement offer : state.data("promotions").getAsJsonObject().getAsJsonArray(kind)) {
            if (code != null && offer.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.trim()))
                return offer.getAsJsonObject();
        }
        return null;
    }

    private static void activate(StubState state, JsonObject user, String kind, String code) {
        JsonObject offer = offer(state, kind, code);
        if (offer == null)
            throw new StubServer.Failure("The code " + (code == null ? "" : code.trim()) + " does not exist");
        String offerCode = offer.get("code").getAsString();
        for (JsonElement activation : activations(state)) {
            if (belongs(activation.getAsJsonObject(), user, kind) && activation.getAsJsonObject().get("code").getAsString().equals(offerCode))
                throw new StubServer.Failure("You have already used the code " + offerCode);
        }
        if (!isValid(offer))
            throw new StubServer.Failure("The code " + offerCode + " has expired");
        JsonObject activation = new JsonObject();
        activation.addProperty("idUser", user.get("idUser").getAsInt());
        activation.addProperty("kind", kind);
        activation.addProperty("code", offerCode);
        activation.addProperty("activatedOn", LocalDateTime.now(ZoneOffset.UTC).withNano(0).format(ISO));
        activations(state).add(activation);
    }

    /** The user's activated codes of this kind, in activation order, as the app's UIPromotionModel. */
    private static JsonArray listFor(StubState state, JsonObject user, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement element : activations(state)) {
            JsonObject activation = element.getAsJsonObject();
            if (!belongs(activation, user, kind))
                continue;
            JsonObject offer = offer(state, kind, activation.get("code").getAsString());
            boolean valid = isValid(offer);
            JsonObject promotion = new JsonObject();
            promotion.addProperty("title", offer.get("title").getAsString());
            promotion.addProperty("description", offer.get("description").getAsString());
            promotion.addProperty("firstRow", "Activated on " + LocalDateTime.parse(activation.get("activatedOn").getAsString(), ISO).format(DAY));
            promotion.addProperty("secondRow", (valid ? "Valid until " : "Expired on ") + validUntil(offer).format(DAY));
            promotion.addProperty("status", valid ? "Active" : "Expired");
            promotion.addProperty("backgroundStatusColor", valid ? "#A5D6A7" : "#E0E0E0");
            promotion.addProperty("active", valid ? 1 : 0);
            list.add(promotion);
        }
        return list;
    }

    private static JsonArray activations(StubState state) {
        return state.data("promotions").getAsJsonObject().getAsJsonArray("activations");
    }

    private static boolean belongs(JsonObject activation, JsonObject user, String kind) {
        return activation.get("idUser").getAsInt() == user.get("idUser").getAsInt()
                && activation.get("kind").getAsString().equals(kind);
    }

    private static LocalDate validUntil(JsonObject offer) {
        return LocalDate.parse(offer.get("validUntil").getAsString());
    }

    private static boolean isValid(JsonObject offer) {
        return !LocalDate.now(ZoneOffset.UTC).isAfter(validUntil(offer));
    }
}
