package welvidex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Users (identified by their securityToken), their profile, activation and password; and the
 * reference lists of airports, airlines and countries.
 */
public class UserRoutes {

    /** Fields only the server sets; a profile update keeps them whatever the app sends. */
    private static final List<String> SERVER_FIELDS = Arrays.asList("idUser", "securityToken", "userIsActive",
            "mustChangePassword", "activationCode", "password", "activeServices", "messages", "purchases", "legalSetting");
    private static final List<String> CONSENTS = Arrays.asList("privacyPolicy", "thirdyPartPolicy", "marketingPolicy",
            "termsAndConditions");
    /** Stand-in for the payment provider's client token (the app's payment screen is a stand-in too). */
    static final String PAYMENT_TOKEN = "stub-payment-token";

    public static void register(StubServer server) {
        StubState state = server.state();

        // A missing or unknown token makes a new guest user: the app keeps its token from then on.
        server.route("GET", "user/profile", request -> {
            JsonObject user = request.user != null ? request.user : createGuest(state);
            request.envelope.addProperty("braintreeToken", PAYMENT_TOKEN);
            return forApp(user);
        });

        server.route("POST", "user/profile", request -> {
            JsonObject user = request.knownUser();
            JsonObject sent = request.body.getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
                if (!SERVER_FIELDS.contains(field.getKey()))
                    user.add(field.getKey(), field.getValue());
            }
            JsonElement sentLegal = sent.get("legalSetting");
            if (sentLegal != null && sentLegal.isJsonObject()) {
                JsonObject legal = user.getAsJsonObject("legalSetting");
                for (String consent : CONSENTS) {
                    if (sentLegal.getAsJsonObject().has(consent))
                        legal.add(consent, sentLegal.getAsJsonObject().get(consent));
                }
                // The review is done once privacy policy and terms are both accepted.
                if (legal.get("privacyPolicy").getAsInt() == 1 && legal.get("termsAndConditions").getAsInt() == 1)
                    legal.addProperty("userMustReviewPolicy", 0);
            }
            request.message = "Your profile has been updated";
            return forApp(user);
        });

        server.route("POST", "user/activate", request -> {
            JsonObject user = request.knownUser();
            JsonElement code = user.get("activationCode");
            if (code == null || !code.getAsString().equals(request.query("code")))
                throw new StubServer.Failure("The activation code is not correct");
            user.addProperty("userIsActive", 1);
            user.remove("activationCode");
            request.message = "Your account is active";
            return forApp(user);
        });

        server.route("POST", "user/password", request -> {
            JsonObject user = request.knownUser();
            JsonElement password = user.get("password");
            if (password == null || !password.getAsString().equals(request.query("oldPassword")))
                throw new StubServer.Failure("The current password is not correct");
            user.addProperty("password", request.query("newPassword"));
            user.addProperty("mustChangePassword", false);
            request.message = "Your password has been changed";
            return forApp(user);
        });

        server.route("GET", "airports", request -> state.list("airports"));
        server.route("GET", "airlines", request -> state.list("airlines"));
        server.route("GET", "countries", request -> state.list("countries"));
    }

    /** The user as the app may see it: without password and activation code. */
    public static JsonObject forApp(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("activationCode");
        return copy;
    }

    private static JsonObject createGuest(StubState state) {
        JsonObject user = new JsonObject();
        user.addProperty("idUser", state.nextId("users", "idUser"));
        user.addProperty("name", "Guest");
        user.addProperty("securityToken", UUID.randomUUID().toString());
        user.addProperty("userIsActive", 1);
        user.addProperty("mustChangePassword", false);
        user.addProperty("favouriteLanguage", "en");
        user.addProperty("userCurrency", "EUR");
        user.addProperty("temperatureUnits", "CELSIUS");
        JsonObject legal = new JsonObject();
        legal.addProperty("userMustReviewPolicy", 0);
        for (String consent : CONSENTS)
            legal.addProperty(consent, 1);
        user.add("legalSetting", legal);
        user.add("activeServices", new JsonArray());
        user.add("messages", new JsonArray());
        user.add("purchases", new JsonArray());
        state.list("users").add(user);
        return user;
    }
}
