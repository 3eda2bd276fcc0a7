package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the merchant server that the app's ApiService talks to, which can't be had here.
 * Every endpoint of ApiService, on 127.0.0.1, over state held in memory and seeded from
 * stubs/server/seed.json: users with their accounts, and the services, invoices, water-meter
 * readings and transactions of their merchants. Each reply is computed from that state and the
 * request, in the shapes the app's response and model classes read.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.MerchantServer -Dexec.args=8080
 */
public class MerchantServer {

    private static final Pattern MARCHAND_PATH =
            Pattern.compile("/api/v1/mobile/marchand/(\\w+)/(?:([^/]+)/)?([^/]+)");

    private final Gson gson = new Gson();
    private final JsonObject state;
    private final HttpServer http;

    public MerchantServer(int port, Path seed) throws IOException {
        state = new JsonParser().parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        MerchantServer server = new MerchantServer(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        server.start();
        System.out.println("Merchant server stand-in on " + server.url());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * A reply that holds "httpStatus" is sent with that HTTP status (the key itself left out);
     * any other with 200.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        JsonObject body = method.equals("POST")
                ? new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject()
                : null;
        Matcher marchand = MARCHAND_PATH.matcher(path);
        JsonObject reply;
        if (method.equals("POST") && path.equals("/register")) {
            reply = register(body);
        } else if (method.equals("POST") && path.equals("/api/v1/mobile/login")) {
            reply = login(body);
        } else if (marchand.matches()) {
            reply = marchand(method, marchand.group(1), marchand.group(2), marchand.group(3), body);
        } else {
            reply = null;
        }
        int status = reply == null ? 404 : reply.has("httpStatus") ? reply.remove("httpStatus").getAsInt() : 200;
        byte[] bytes = gson.toJson(reply == null ? result(404, "No such endpoint") : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject register(JsonObject request) {
        String userName = request.get("userName").getAsString();
        if (user(userName) != null) {
            JsonObject refused = new JsonObject();
            refused.addProperty("code", 409);
            refused.add("message", text("The user name " + userName + " is already taken"));
            return refused;
        }
        int number = 1001 + list("users").size();
        JsonObject account = new JsonObject();
        account.addProperty("number", number);
        for (String amount : new String[] {"balance", "offLineBalance", "onLineBalance", "totalCredit", "totalDebit"}) {
            account.addProperty(amount, 0);
        }
        account.addProperty("devise", "XAF");
        account.add("phoneNumber", request.get("phoneNumber"));
        account.add("email", request.get("email"));
        account.add("fullName", request.get("name"));
        account.addProperty("salt", Integer.toHexString(userName.hashCode()));
        account.add("portable", request.get("phoneNumber"));
        account.addProperty("marchandID", "M" + number);
        account.addProperty("birthday", "");
        account.addProperty("username", userName);
        account.addProperty("imagePath", "");
        JsonObject user = new JsonObject();
        user.add("password", request.get("password"));
        user.add("account", account);
        list("users").add(user);

        JsonObject created = new JsonObject();
        created.addProperty("code", 200);
        created.add("message", text("Account created"));
        created.addProperty("description", "Welcome " + userName + ", your account is ready: log in now");
        return created;
    }

    private JsonObject login(JsonObject request) {
        JsonObject user = user(request.get("userName").getAsString());
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("httpStatus", 404);
            reply.addProperty("error", true);
            reply.addProperty("message", "Unknown user");
        } else if (!user.get("password").equals(request.get("password"))) {
            reply.addProperty("error", true);
            reply.addProperty("message", "Wrong password");
        } else {
            reply.addProperty("error", false);
            reply.add("account", user.get("account"));
        }
        return reply;
    }

    private JsonObject marchand(String method, String endpoint, String key, String marchandId, JsonObject request) {
        switch (method + " " + endpoint) {
            case "GET service":
                return listOf(200, "service", "services", marchandId);
            case "GET bills":
                return listOf(200, "bills", "invoices", marchandId);
            case "GET transactions":
                return listOf(200, "transactions", "transactions", marchandId);
            case "POST bulkreport":
                return listOf(200, "waterbilldao", "readings", marchandId);
            case "GET invoice":
                JsonObject invoice = invoice(marchandId, key);
                if (invoice == null) {
                    JsonObject missing = result(404, "Invoice not found");
                    missing.addProperty("httpStatus", 404);
                    return missing;
                }
                JsonObject found = result(200, "Invoice found");
                found.add("invoice", invoice);
                return found;
            case "POST offlinepayment":
                return pay(marchandId, request);
            case "POST postreport":
                return postReport(marchandId, request);
            default:
                return null;
        }
    }

    /**
     * Marks the invoice whose reference is "#" + the contract's number paid and records the payment.
     */
    private JsonObject pay(String marchandId, JsonObject contract) {
        JsonObject invoice = invoice(marchandId, contract.get("number").getAsString());
        if (invoice == null) {
            return result(404, "Invoice not found");
        }
        if (invoice.get("status").getAsInt() == 1) {
            return result(400, "Invoice " + invoice.get("reference").getAsString() + " is already paid");
        }
        invoice.addProperty("status", 1);
        JsonObject payment = new JsonObject();
        payment.add("reference", invoice.get("reference"));
        payment.add("clientID", invoice.get("clientID"));
        payment.addProperty("marchandID", marchandId);
        payment.add("code", contract.get("type"));
        payment.addProperty("message", "Payment of " + invoice.get("reference").getAsString() + " received");
        payment.add("paymentIdentifier", contract.get("category"));
        payment.addProperty("depositIdentifier", "DEP-" + (list("transactions").size() + 1));
        payment.add("amount", contract.get("balance"));
        payment.add("paymentNumber", contract.get("clientCode"));
        payment.add("method", contract.get("location"));
        payment.add("serviceCode", invoice.get("serviceCode"));
        payment.addProperty("created_at", now());
        list("transactions").add(payment);
        JsonObject paid = result(200, "Payment Succeed");
        paid.add("transaction", payment);
        return paid;
    }

    /**
     * Records the new index of the merchant's reading with the given waterId.
     */
    private JsonObject postReport(String marchandId, JsonObject request) {
        for (JsonElement element : list("readings")) {
            JsonObject reading = element.getAsJsonObject();
            if (reading.get("marchandID").getAsString().equals(marchandId)
                    && reading.get("waterid").equals(request.get("waterId"))) {
                int newIndex = request.get("newIndex").getAsInt();
                if (newIndex < reading.get("old_index").getAsInt()) {
                    return result(400, "The new index is below the old index");
                }
                reading.addProperty("new_index", newIndex);
                reading.addProperty("status", 1);
                reading.addProperty("date_new_index", now());
                JsonObject recorded = result(200, "Index " + newIndex + " recorded");
                recorded.add("label", reading.get("reference"));
                recorded.addProperty("total", 1);
                recorded.addProperty("newIndex", newIndex);
                return recorded;
            }
        }
        return result(404, "Reading not found");
    }

    private JsonObject listOf(int code, String key, String table, String marchandId) {
        JsonArray items = new JsonArray();
        for (JsonElement element : list(table)) {
            if (element.getAsJsonObject().get("marchandID").getAsString().equals(marchandId)) {
                items.add(element);
            }
        }
        JsonObject reply = result(code, null);
        reply.add(key, items);
        return reply;
    }

    private JsonObject invoice(String marchandId, String reference) {
        for (JsonElement element : list("invoices")) {
            JsonObject invoice = element.getAsJsonObject();
            if (invoice.get("marchandID").getAsString().equals(marchandId)
                    && invoice.get("reference").getAsString().equals("#" + reference)) {
                return invoice;
            }
        }
        return null;
    }

    private JsonObject user(String userName) {
        for (JsonElement element : list("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.getAsJsonObject("account").get("username").getAsString().equals(userName)) {
                return user;
            }
        }
        return null;
    }

    private JsonArray list(String table) {
        return state.getAsJsonArray(table);
    }

    private static JsonObject result(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        return result;
    }

    private static JsonObject text(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("text", text);
        return message;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
