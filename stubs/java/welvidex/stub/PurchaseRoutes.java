package welvidex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Purchases: fast-track doors per airport (stubdata/fasttrack.json) and their passes; VIP lounges
 * per airport (stubdata/viplounges.json) and their passes. A purchase is recorded in the user's
 * "purchases" and the user is returned. Payments are not checked with any provider (the app's
 * payment screen is a stand-in); the amount must match the price.
 */
public class PurchaseRoutes {

    public static void register(StubServer server) {
        StubState state = server.state();

        server.route("GET", "fasttrack/([A-Z]{3})", request -> {
            JsonObject door = state.find("fasttrack", "airport", request.path.group(1));
            if (door == null)
                throw new StubServer.Failure("There is no fast track at this airport");
            return door;
        });

        server.route("POST", "fasttrack/activate", request -> {
            JsonObject user = request.knownUser();
            JsonObject body = request.body.getAsJsonObject();
            String idSlot = body.getAsJsonObject("idSlot").get("id").getAsString();
            JsonObject door = null;
            JsonObject slot = null;
            for (JsonElement candidate : state.list("fasttrack")) {
                for (JsonElement service : candidate.getAsJsonObject().getAsJsonArray("services")) {
                    for (JsonElement s : service.getAsJsonObject().getAsJsonArray("slots")) {
                        if (s.getAsJsonObject().getAsJsonObject("idSlot").get("id").getAsString().equals(idSlot)) {
                            door = candidate.getAsJsonObject();
                            slot = s.getAsJsonObject();
                        }
                    }
                }
            }
            if (slot == null)
                throw new StubServer.Failure("This fast-track time is no longer available");

            int passes = 0;
            double price = 0;
            for (JsonElement ticket : body.getAsJsonArray("tickets")) {
                JsonObject type = typeTicket(slot, ticket.getAsJsonObject().get("idTypeTicket").getAsInt());
                if (type == null)
                    throw new StubServer.Failure("This ticket is not sold for this time");
                int quantity = ticket.getAsJsonObject().get("quantity").getAsInt();
                passes += quantity;
                price += quantity * type.get("price").getAsDouble();
            }
            int max = slot.get("maxTicketsPerPass").getAsInt();
            if (passes < 1 || passes > max)
                throw new StubServer.Failure("Between 1 and " + max + " passes can be bought for this time");
            checkAmount(body.getAsJsonObject("transactionModel"), price);

            String reference = reference("FT", user);
            JsonObject pass = new JsonObject();
            pass.addProperty("nameDoor", door.getAsJsonObject("title").get("en").getAsString());
            pass.add("startDateModel", slot.get("startDateModel"));
            pass.add("endDateModel", slot.get("endDateModel"));
            pass.addProperty("passes", passes);
            pass.addProperty("reference", reference);
            pass.addProperty("passBase64", codeImage(reference));
            addPurchase(user, "UFIRST_PASS", door.get("airport").getAsString(), pass);
            request.message = "Your fast track pass is ready";
            return UserRoutes.forApp(user);
        });

        server.route("GET", "viplounge/([A-Z]{3})", request -> {
            JsonArray lounges = new JsonArray();
            for (JsonElement lounge : state.list("viplounges")) {
                if (lounge.getAsJsonObject().get("airport").getAsString().equals(request.path.group(1)))
                    lounges.add(lounge);
            }
            return lounges;
        });

        server.route("POST", "viplounge/(\\d+)/activate", request -> {
            JsonObject user = request.knownUser();
            JsonObject lounge = state.find("viplounges", "idLounge", request.path.group(1));
            if (lounge == null)
                throw new StubServer.Failure("This lounge does not sell passes any more");
            JsonObject transaction = request.body.getAsJsonObject();
            if (!lounge.get("currency").getAsString().equals(transaction.get("currency").getAsString()))
                throw new StubServer.Failure("The payment is not in " + lounge.get("currency").getAsString());
            checkAmount(transaction, lounge.get("price").getAsDouble());

            Date start = new Date();
            Date end = new Date(start.getTime() + lounge.get("validityHours").getAsLong() * 3_600_000L);
            String reference = reference("VIP", user);
            JsonObject pass = new JsonObject();
            pass.addProperty("name", lounge.get("name").getAsString());
            pass.addProperty("startDateTime", utc(start));
            pass.addProperty("endDateTime", utc(end));
            pass.addProperty("reference", reference);
            pass.addProperty("qrCodeBase64", codeImage(reference));
            addPurchase(user, "VIP_LOUNGE", lounge.get("airport").getAsString(), pass);
            request.message = "Your VIP lounge pass is ready";
            return UserRoutes.forApp(user);
        });
    }

    private static JsonObject typeTicket(JsonObject slot, int idTypeTicket) {
        for (JsonElement type : slot.getAsJsonArray("typeTickets")) {
            if (type.getAsJsonObject().get("idTypeTicket").getAsInt() == idTypeTicket)
                return type.getAsJsonObject();
        }
        return null;
    }

    private static void checkAmount(JsonObject transaction, double price) {
        if (transaction == null || Math.abs(transaction.get("amount").getAsDouble() - price) > 0.005)
            throw new StubServer.Failure(String.format(Locale.US, "The amount paid does not match the price of %.2f", price));
    }

    /** e.g. "VIP-1-3": the user's third purchase. */
    private static String reference(String prefix, JsonObject user) {
        return prefix + "-" + user.get("idUser").getAsInt() + "-" + (user.getAsJsonArray("purchases").size() + 1);
    }

    private static void addPurchase(JsonObject user, String purchaseType, String airport, JsonObject purchaseModel) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("purchaseType", purchaseType);
        purchase.addProperty("airport", airport);
        purchase.add("purchaseModel", purchaseModel);
        user.getAsJsonArray("purchases").add(purchase);
    }

    private static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Stand-in for the pass's QR code: a PNG (base64) of 21×21 black and white squares drawn from
     * the reference's SHA-256, so each reference has its own picture. No scanner reads it.
     */
    static String codeImage(String reference) {
        try {
            byte[] bits = MessageDigest.getInstance("SHA-256").digest(reference.getBytes(StandardCharsets.UTF_8));
            int modules = 21;
            int scale = 8;
            BufferedImage image = new BufferedImage(modules * scale, modules * scale, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < modules * modules; i++) {
                boolean black = (bits[(i / 8) % bits.length] >> (i % 8) & 1) == 1;
                int x = (i % modules) * scale;
                int y = (i / modules) * scale;
                for (int dx = 0; dx < scale; dx++) {
                    for (int dy = 0; dy < scale; dy++)
                        image.setRGB(x + dx, y + dy, black ? Color.BLACK.getRGB() : Color.WHITE.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
