// A stand-in for the app's server (not the real server): answers the app's calls from a JSON data file.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerStub {
    private static final DateTimeFormatter REQUEST_DATE =
            DateTimeFormatter.ofPattern("dd-MM-uuuu", Locale.ROOT).withResolverStyle(ResolverStyle.STRICT);
    // Hours run 00-23, as the app reads them ("yyyy-MM-dd HH:mm:ss").
    private static final DateTimeFormatter CALLING_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    private final JSONObject data;
    private final Path filesDir;
    private final int port;
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final List<JSONObject> callLogs = new ArrayList<>();

    private ServerStub(JSONObject data, Path filesDir, int port) {
        this.data = data;
        this.filesDir = filesDir;
        this.port = port;
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        Path path = Paths.get(dataFile).toAbsolutePath();
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("Cannot read data file " + path + ": " + e.getMessage(), e);
        }
        ServerStub stub = new ServerStub(data, path.getParent().resolve("files"), port);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String dataFile = args.length > 1 ? args[1] : "stubs/data.json";
        HttpServer server = start(port, dataFile);
        System.out.println("Stand-in server listening on http://localhost:" + server.getAddress().getPort() + "/ (data: " + dataFile + ")");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            JSONObject reply = route(path, ex);
            if (reply == null) {
                send(ex, 404, "application/json", failed("Not found").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json", failed("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Answers one address, or returns null when the address is unknown. */
    private JSONObject route(String path, HttpExchange ex) throws Exception {
        if (path.equals("emergency_contacts")) {
            return emergencyContacts();
        }
        JSONObject req;
        switch (path) {
            case "login": case "calling_list": case "dashboard_list": case "break_list":
            case "received_notifications": case "notification_read_receipt":
            case "update_device_details": case "calling_history": case "upload_call_log":
                req = readBody(ex);
                if (req == null) {
                    return failed("Request body is not a JSON object");
                }
                break;
            default:
                return null;
        }
        switch (path) {
            case "login": return login(req);
            case "calling_list": return callingList(req);
            case "dashboard_list": return dashboardList(req);
            case "break_list": return breakList(req);
            case "received_notifications": return receivedNotifications(req, ex);
            case "notification_read_receipt": return readReceipt(req);
            case "update_device_details": return updateDeviceDetails(req);
            case "calling_history": return callingHistory(req);
            default: return uploadCallLog(req);
        }
    }

    private JSONObject login(JSONObject req) throws Exception {
        JSONObject emp = employee(req.optString("emp_id"));
        if (emp == null || !emp.getString("password").equals(req.optString("password"))) {
            return failed("Invalid employee id or password");
        }
        return ok().put("emp_name", emp.getString("name"));
    }

    private JSONObject callingList(JSONObject req) throws Exception {
        String empId = req.optString("emp_id");
        if (employee(empId) == null) {
            return failed("Unknown employee");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(req.optString("date"), REQUEST_DATE);
        } catch (RuntimeException e) {
            return failed("Date must be dd-MM-yyyy");
        }
        JSONArray list = new JSONArray();
        for (JSONObject s : rows("schedule", "emp_id", empId)) {
            LocalDateTime when = LocalDateTime.of(date, LocalTime.parse(s.getString("time")));
            list.put(obj("id", s.getString("id"), "emp_id", empId, "call_name", s.getString("name"),
                    "call_number", s.getString("number"), "call_priorty", s.getString("priority"),
                    "calling_time", when.format(CALLING_TIME)));
        }
        return ok().put("calling_list", list);
    }

    private JSONObject dashboardList(JSONObject req) throws Exception {
        String empId = req.optString("emp_id");
        if (employee(empId) == null) {
            return failed("Unknown employee");
        }
        JSONArray list = new JSONArray();
        for (JSONObject d : rows("dashboard", "emp_id", empId)) {
            list.put(obj("id", d.getString("id"), "emp_id", empId, "call_name", d.getString("name"),
                    "call_number", d.getString("number"), "created_date", d.getString("created_date")));
        }
        return ok().put("calling_list", list);
    }

    private JSONObject emergencyContacts() throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : rows("emergency_contacts", null, null)) {
            list.put(obj("key_name", c.getString("name"), "number", c.getString("number")));
        }
        return ok().put("emergency__list", list);
    }

    private JSONObject breakList(JSONObject req) throws Exception {
        String empId = req.optString("emp_id");
        if (employee(empId) == null) {
            return failed("Unknown employee");
        }
        JSONArray list = new JSONArray();
        for (JSONObject b : rows("breaks", "emp_id", empId)) {
            list.put(obj("id", b.getString("id"), "emp_id", empId, "break_on_time", b.getString("on"),
                    "break_off_time", b.getString("off"), "break_reason", b.getString("reason")));
        }
        return ok().put("break_log_list", list);
    }

    private JSONObject receivedNotifications(JSONObject req, HttpExchange ex) throws Exception {
        String empId = req.optString("emp_id");
        if (employee(empId) == null) {
            return failed("Unknown employee");
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + port) + "/files/";
        JSONArray list = new JSONArray();
        for (JSONObject n : rows("notifications", "emp_id", empId)) {
            String file = n.optString("attachment");
            list.put(obj("notification_id", n.getString("id"), "notification_user_id", empId,
                    "notification_title", n.getString("title"), "notification_message", n.getString("message"),
                    "notification_attachment", file.isEmpty() ? "" : base + file,
                    "created_date", n.getString("created_date"), "read_status", n.getString("read_status")));
        }
        return ok().put("sent_notification", list);
    }

    private JSONObject readReceipt(JSONObject req) throws Exception {
        List<JSONObject> found = rows("notifications", "id", req.optString("notification_id"));
        if (found.isEmpty()) {
            return failed("Unknown notification");
        }
        found.get(0).put("read_status", "1");
        return ok();
    }

    private JSONObject updateDeviceDetails(JSONObject req) throws Exception {
        JSONObject device = new JSONObject();
        for (String key : new String[] {"asset_id", "sim_number", "operator", "uuid"}) {
            if (req.optString(key).isEmpty()) {
                return failed("Missing " + key);
            }
            device.put(key, req.optString(key));
        }
        devices.put(device.getString("uuid"), device);
        return new JSONObject().put("status", "Success");
    }

    private JSONObject callingHistory(JSONObject req) throws Exception {
        String id = req.optString("calling_list_id");
        if (rows("schedule", "id", id).isEmpty() && rows("dashboard", "id", id).isEmpty()) {
            return failed("Unknown calling list id");
        }
        JSONArray list = new JSONArray();
        for (JSONObject r : rows("remarks", "calling_list_id", id)) {
            list.put(obj("remarks_by_employee", r.getString("by"), "remarks", r.getString("remarks"),
                    "remarks_date", r.getString("date"), "remarks_status", r.getString("status")));
        }
        return ok().put("calling_history", list);
    }

    private JSONObject uploadCallLog(JSONObject req) throws Exception {
        if (req.optString("call_log_code").isEmpty() || req.optString("emp_id").isEmpty()) {
            return failed("call_log_code and emp_id are required");
        }
        callLogs.add(req);
        return ok();
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("..")) {
            send(ex, 400, "text/plain", "Bad file name".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = filesDir.resolve(name);
        if (!Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    /** The employee with this id, or null. */
    private JSONObject employee(String id) throws Exception {
        List<JSONObject> found = rows("employees", "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The objects of the data array {@code name} whose field {@code key} equals {@code value} (all when key is null). */
    private List<JSONObject> rows(String name, String key, String value) throws Exception {
        JSONArray array = data.getJSONArray(name);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            if (key == null || row.optString(key).equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    private static JSONObject readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            return new JSONObject(body.isEmpty() ? "{}" : body);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject obj(String... keysAndValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "OK");
    }

    private static JSONObject failed(String message) {
        try {
            return new JSONObject().put("status", "Failed").put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
