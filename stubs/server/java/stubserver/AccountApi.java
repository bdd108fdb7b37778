// Stand-in for the app's cloud service, written for this project's tests from the app's callers.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

import static stubserver.Json.obj;
import static stubserver.Json.text;
import static stubserver.StubServer.badRequest;
import static stubserver.StubServer.json;
import static stubserver.StubServer.status;

/** Region list, sign-in pages, account, settings, version and push token calls. */
public class AccountApi {
    private final StubServer s;
    /** Minimum app version answered by GET /version. */
    public volatile String minimumVersion = "1.0.0";
    /** The user a plain GET of the sign-in page signs in. */
    public volatile Model.User signInUser;
    /** Registered push token to user id. */
    public final Map<String, String> pushTokens = new LinkedHashMap<>();
    /** Every token call body, registrations and unregistrations, in order. */
    public final List<JsonNode> tokenCalls = new ArrayList<>();

    AccountApi(StubServer s) {
        this.s = s;
    }

    MockResponse handle(StubServer.Req r) {
        if (r.is("GET", "/api/region")) {
            return json(200, obj("regions", List.of(region("us", "United States", "api.vendor.example"),
                    region("test", "Test", "api.test.vendor.example"))));
        }
        if (r.seg[0].equals("account") && r.seg.length > 1) {
            return signIn(r);
        }
        if (r.is("GET", "/version")) {
            return json(200, obj("minimumVersion", minimumVersion));
        }
        if (!r.path.startsWith("/account-api") && !r.path.startsWith("/userSettings") && !r.path.startsWith("/authentication")
                && !r.path.startsWith("/push-notification")) {
            return null;
        }
        Model.User u = s.user(r);
        if (u == null) {
            return status(401);
        }
        if (r.is("GET", "/authentication/signOut")) {
            s.tokens.remove(r.cookies.get("A_T"));
            return new MockResponse().addHeader("Set-Cookie", "A_T=; Path=/; Max-Age=0")
                    .addHeader("Set-Cookie", "I_T=; Path=/; Max-Age=0");
        }
        if (r.is("GET", "/account-api/users")) {
            return json(200, user(u));
        }
        if (r.is("PUT", "/account-api/users")) {
            return updateUser(u, r.body);
        }
        if (r.is("PUT", "/account-api/users/email")) {
            String email = text(r.body, "email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return badRequest("INVALID_VALUE");
            }
            Model.User other = s.user(email);
            if (other != null && other != u) {
                return StubServer.precondition("VALIDATION_ERROR");
            }
            u.email = email;
            return status(200);
        }
        if (r.is("GET", "/account-api/organizations/*/lmses")) {
            if (u.org == null || !u.org.id.equals(r.seg[2])) {
                return status(404);
            }
            return json(200, obj("lmses", u.org.lmses));
        }
        if (r.is("GET", "/userSettings/android")) {
            return u.settings == null ? status(404) : json(200, u.settings);
        }
        if (r.is("POST", "/userSettings/android")) {
            if (r.body == null || !r.body.isObject()) {
                return badRequest("MISSING_OR_INVALID_BODY");
            }
            u.settings = new LinkedHashMap<>(u.settings == null ? Map.of() : u.settings);
            r.body.fields().forEachRemaining(e -> u.settings.put(e.getKey(), Json.MAPPER.convertValue(e.getValue(), Object.class)));
            return status(200);
        }
        if (r.is("PUT", "/push-notification/token")) {
            String token = text(r.body, "token");
            if (token == null || token.isEmpty()) {
                return badRequest("MISSING");
            }
            tokenCalls.add(r.body);
            JsonNode types = r.body.get("notificationTypes");
            if (types != null && types.size() > 0) {
                pushTokens.put(token, u.id);
            } else {
                pushTokens.remove(token);
            }
            return status(200);
        }
        return null;
    }

    private Map<String, Object> region(String id, String name, String host) {
        String base = s.baseUrl(host);
        List<Map<String, Object>> urls = new ArrayList<>();
        urls.add(obj("type", "GLOBAL_TURNING_API", "url", base));
        urls.add(obj("type", "POLLING_SERVER", "url", base + "/"));
        urls.add(obj("type", "TURNING_ACCOUNT", "url", base + "/account"));
        urls.add(obj("type", "RESPONSEWARE", "url", base + "/"));
        return obj("id", id, "displayName", name, "urls", urls);
    }

    /** /account/authenticate/device signs in (the default user, or the form's email and password) and /success confirms. */
    private MockResponse signIn(StubServer.Req r) {
        Model.User u;
        if (r.path.endsWith("/success")) {
            u = s.user(r);
            if (u == null) u = signInUser;
        } else if (r.is("GET", "/account/authenticate/device") || r.is("POST", "/account/authenticate/device")) {
            Map<String, String> form = new LinkedHashMap<>(r.query);
            for (String pair : r.method.equals("POST") ? r.rawBody.split("&") : new String[0]) {
                String[] kv = pair.split("=", 2);
                form.put(java.net.URLDecoder.decode(kv[0], java.nio.charset.StandardCharsets.UTF_8),
                        kv.length > 1 ? java.net.URLDecoder.decode(kv[1], java.nio.charset.StandardCharsets.UTF_8) : "");
            }
            String email = form.get("email");
            u = email == null ? signInUser : s.user(email);
            if (email != null && (u == null || !u.password.equals(form.get("password")))) {
                return html(401, page("Wrong email or password.", email));
            }
            if (r.method.equals("POST")) {
                return cookies(new MockResponse().setResponseCode(302).addHeader("Location", "/account/success"), u);
            }
        } else {
            return status(404);
        }
        String body = r.path.endsWith("/success") ? "<html><body><p>Signed in as " + u.email + ".</p></body></html>"
                : page("Signed in as " + u.email + ".", u.email);
        return cookies(html(200, body), u);
    }

    private MockResponse cookies(MockResponse response, Model.User u) {
        String token = UUID.randomUUID().toString();
        s.tokens.put(token, u.id);
        return response.addHeader("Set-Cookie", "A_T=" + token + "; Path=/").addHeader("Set-Cookie", "I_T=" + u.id + "; Path=/");
    }

    private static String page(String note, String email) {
        return "<html><body><p>" + note + "</p><a id=\"continue\" href=\"/account/success\">Continue</a>"
                + "<form method=\"post\" action=\"/account/authenticate/device\">"
                + "<input name=\"email\" value=\"" + (email == null ? "" : email) + "\"><input name=\"password\" type=\"password\">"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
    }

    private static MockResponse html(int code, String body) {
        return new MockResponse().setResponseCode(code).addHeader("Content-Type", "text/html; charset=utf-8").setBody(body);
    }

    private MockResponse updateUser(Model.User u, JsonNode body) {
        if (body == null || !body.isObject()) {
            return badRequest("MISSING_OR_INVALID_BODY");
        }
        String newPassword = text(body, "newPassword");
        if (newPassword != null && !u.password.equals(text(body, "currentPassword"))) {
            return status(403);
        }
        String first = text(body, "firstName"), last = text(body, "lastName");
        if ((first != null && first.trim().isEmpty()) || (last != null && last.trim().isEmpty())) {
            return badRequest("INVALID_VALUE");
        }
        if (first != null) u.firstName = first;
        if (last != null) u.lastName = last;
        if (text(body, "preferredName") != null) u.preferredName = text(body, "preferredName");
        if (text(body, "timeZone") != null) u.timeZone = text(body, "timeZone");
        if (text(body, "language") != null) u.language = text(body, "language");
        if (text(body, "customId") != null) u.customId = text(body, "customId");
        if (newPassword != null) u.password = newPassword;
        return status(200);
    }

    Map<String, Object> user(Model.User u) {
        Map<String, Object> org = u.org == null ? null : obj("id", u.org.id, "name", u.org.name, "customIdLabel", u.org.customIdLabel);
        return obj("id", u.id, "firstName", u.firstName, "lastName", u.lastName, "email", u.email, "customId", u.customId,
                "responseWareId", u.id.substring(0, 8).toUpperCase(), "devices", u.devices, "organization", org,
                "lmses", u.org == null ? List.of() : u.org.lmses,
                "editableFields", obj("firstName", true, "lastName", true, "email", true, "password", true, "customId", u.org != null),
                "marketType", "HIGHER_EDUCATION", "role", "PARTICIPANT");
    }
}
