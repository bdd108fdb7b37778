// Stand-in for the app's cloud service, written for this project's tests from the app's callers.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static stubserver.Json.obj;
import static stubserver.Json.text;
import static stubserver.StubServer.badRequest;
import static stubserver.StubServer.json;
import static stubserver.StubServer.precondition;
import static stubserver.StubServer.status;

/**
 * Live polling: the student-polling REST calls, the participant websocket, and the presenter
 * controls a test drives. Participants are known by the "participant" cookie set on join.
 */
public class PollingApi {
    static final String COOKIE = "participant";
    static final String SOCKET_PATH = "/polling-server/pollingParticipant/v01/websocket";
    private static final int[][] COLORS = {{66, 133, 244}, {219, 68, 55}, {244, 180, 0}, {15, 157, 88}, {171, 71, 188}, {0, 172, 193}};

    private final StubServer s;
    /** Every participant by device id. */
    public final Map<String, Model.LiveParticipant> participants = new HashMap<>();
    private int bundleCount;

    PollingApi(StubServer s) {
        this.s = s;
    }

    void seed(Model.User sam, Model.User una) {
        Model.LiveSession demo = session("DEMO1", "Biology live lecture");
        demo.firstNamePrompt = "REQUIRED";
        demo.lastNamePrompt = "OPTIONAL";
        Model.LiveSession login = session("LOGIN1", "Licensed lecture");
        login.requireLogin = true;
        login.requireLicense = true;
        login.messagingMode = "FEEDBACK_ONLY";
        Model.LiveSession roster = session("ROSTER1", "Roster-only lecture");
        roster.requireLogin = true;
        roster.roster = new HashSet<>(s.course("Introduction to Biology").roster);
        Model.LiveSession full = session("FULL1", "Full seminar");
        full.maxParticipants = 1;
        Model.LiveParticipant seat = new Model.LiveParticipant();
        seat.session = full;
        seat.firstName = "Early";
        full.participants.put(seat.deviceId, seat);
        participants.put(seat.deviceId, seat);
        session("DOJO1", "Game session").application = "DOJO";
        Model.LiveSession test = session("TEST1", "Self-paced unit test");
        test.messagingMode = "DISABLED";
        test.state = "POLLING_CLOSED";
        test.message = "Polling is closed.";
        test.test = new Model.SelfPacedTest();
        test.test.name = "Unit 3 test";
        for (String id : new String[]{"mc1", "tf1", "txt1", "num1"}) {
            Model.LiveQuestion q = bank(id);
            q.id = "sp-" + id;
            test.test.questions.add(q);
        }
    }

    private Model.LiveSession session(String code, String name) {
        Model.LiveSession ls = new Model.LiveSession(code, name);
        for (String id : new String[]{"mc1", "mc2", "tf1", "lk1", "txt1", "num1", "hs1", "info1"}) {
            ls.bank.put(id, bank(id));
        }
        s.liveSessions.put(code, ls);
        return ls;
    }

    private Model.LiveQuestion bank(String id) {
        switch (id) {
            case "mc1": return new Model.LiveQuestion(id, "MULTIPLE_CHOICE", "Which planet is known as the red planet?")
                    .answers("Mars", "Venus", "Mars", "Jupiter", "Saturn");
            case "mc2": {
                Model.LiveQuestion q = new Model.LiveQuestion(id, "MULTIPLE_CHOICE", "Pick up to two prime numbers.")
                        .answers("2|3", "2", "3", "4", "6");
                q.responseLimit = 2;
                return q;
            }
            case "tf1": return new Model.LiveQuestion(id, "TRUE_FALSE", "Water boils at 100 degrees Celsius at sea level.")
                    .answers("True", "True", "False");
            case "lk1": return new Model.LiveQuestion(id, "LIKERT_SCALE", "The pace of this lecture is right.")
                    .answers("", "Strongly disagree", "Disagree", "Neutral", "Agree", "Strongly agree");
            case "txt1": {
                Model.LiveQuestion q = new Model.LiveQuestion(id, "TEXT", "What is the capital of France?");
                q.keywords = List.of("Paris");
                return q;
            }
            case "num1": {
                Model.LiveQuestion q = new Model.LiveQuestion(id, "TEXT", "What is 5 + 5?");
                q.responseType = "NUMERIC";
                q.length = 10;
                q.min = 10.0;
                q.max = 10.0;
                return q;
            }
            case "hs1": {
                Model.LiveQuestion q = new Model.LiveQuestion(id, "HOT_SPOT", "Tap the centre of the image.");
                q.rect = new float[]{0.4f, 0.4f, 0.6f, 0.6f};
                q.imageUrl = s.baseUrl("api.vendor.example") + "/content/hotspot.png";
                return q;
            }
            default: return new Model.LiveQuestion(id, "INFO_SLIDE", "Next up: the water cycle.");
        }
    }

    // region REST

    MockResponse handle(StubServer.Req r) {
        if (r.is("GET", "/content/hotspot.png")) {
            return png();
        }
        if (!r.path.startsWith("/student-polling/") && !r.path.startsWith("/polling-server/")) {
            return null;
        }
        if (r.is("GET", "/student-polling/sessions/*/info")) {
            Model.LiveSession ls = s.liveSessions.get(r.seg[2]);
            if (ls == null || ls.closed) return error(404);
            return json(200, obj("application", ls.application, "requireLogin", ls.requireLogin, "messagingMode", ls.messagingMode,
                    "firstName", ls.firstNamePrompt, "lastName", ls.lastNamePrompt, "email", ls.emailPrompt, "userId", ls.userIdPrompt));
        }
        if (r.is("PUT", "/student-polling/sessions/*/participants")) {
            return join(r);
        }
        Model.LiveParticipant p = participants.get(r.cookies.get(COOKIE));
        if (p == null || p.left) {
            return error(401);
        }
        Model.LiveSession ls = p.session;
        if (ls.closed) {
            return error(404);
        }
        if (r.is("GET", SOCKET_PATH)) {
            return new MockResponse().withWebSocketUpgrade(new Listener(p));
        }
        if (r.is("POST", "/polling-server/continueSession")) {
            p.continueCalls++;
            return status(200);
        }
        if (r.is("POST", "/student-polling/sessions/participants")) {
            p.connected = true;
            return status(200);
        }
        if (r.is("DELETE", "/student-polling/sessions/participants")) {
            p.left = true;
            p.connected = false;
            if (p.socket != null) p.socket.close(1000, "LEFT");
            return status(200).addHeader("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
        }
        if (r.is("PUT", "/student-polling/sessions/focus")) {
            if (r.body == null || !r.body.has("focused")) return badRequest("MISSING");
            p.focusReports.add(obj("timeStamp", text(r.body, "timeStamp"), "focused", r.body.get("focused").asBoolean()));
            return status(200);
        }
        if (r.is("GET", "/student-polling/sessions/content/*")) {
            Model.LiveQuestion q = ls.question(r.seg[3]);
            return q == null ? error(404) : json(200, obj("html", q.html()));
        }
        if (r.is("GET", "/student-polling/recovery/state")) {
            return json(200, obj("state", ls.state));
        }
        if (r.seg.length == 3 && r.seg[1].equals("recovery") && r.method.equals("GET")) {
            return recovery(ls, p, r.seg[2]);
        }
        if (r.is("PUT", "/student-polling/presentationPolling/responses")) {
            return respond(ls, p, r.body);
        }
        if (r.is("PUT", "/student-polling/presentationPolling/hotspotResponse")) {
            JsonNode point = r.body == null ? null : r.body.get("pointResponse");
            if (!ls.state.equals("PRESENTATION_POLLING") || !ls.current.type.equals("HOT_SPOT")) return invalidState(ls);
            if (point == null || !point.has("x") || !point.has("y")) return badRequest("MISSING");
            if (ls.current.firstResponseOnly && p.hotspots.containsKey(ls.current.id)) return precondition("FIRST_RESPONSE_ONLY");
            p.hotspots.put(ls.current.id, new float[]{(float) point.get("x").asDouble(), (float) point.get("y").asDouble()});
            return status(200);
        }
        if (r.is("PUT", "/student-polling/selfPaced/responses") || r.is("PUT", "/student-polling/selfPaced/responses/final")) {
            return selfPaced(ls, p, r.body, r.seg.length == 4);
        }
        if (r.is("POST", "/student-polling/messages/presenter") || r.is("POST", "/student-polling/messages/session")) {
            return message(ls, p, r.body, r.seg[2]);
        }
        return null;
    }

    private MockResponse join(StubServer.Req r) {
        Model.LiveSession ls = s.liveSessions.get(r.seg[2]);
        if (ls == null || ls.closed) return error(404);
        if (ls.application.equals("DOJO")) return precondition("DOJO_SESSION");
        Model.User u = s.user(r);
        if (ls.requireLogin && u == null) return error(401);
        if (ls.requireLicense && (u == null || !u.licensed)) return precondition("PARTICIPANT_NOT_LICENSED");
        if (ls.roster != null && (u == null || !ls.roster.contains(u.id))) return precondition("PARTICIPANT_NOT_IN_ROSTER");
        Model.LiveParticipant p = participants.get(r.cookies.get(COOKIE));
        if (p == null || p.session != ls || p.left) {
            p = u == null ? null : ls.participants.values().stream().filter(x -> u.id.equals(x.userId) && !x.left).findFirst().orElse(null);
            if (p != null && p.socket != null) return precondition("PARTICIPANT_ALREADY_IN_SESSION");
        }
        if (p == null) {
            if (ls.participants.values().stream().filter(x -> !x.left).count() >= ls.maxParticipants) return precondition("SESSION_FULL");
            JsonNode b = r.body;
            String[][] prompts = {{ls.firstNamePrompt, "firstName"}, {ls.lastNamePrompt, "lastName"}, {ls.emailPrompt, "email"}, {ls.userIdPrompt, "userId"}};
            for (String[] prompt : prompts) {
                String v = text(b, prompt[1]);
                if (prompt[0].equals("REQUIRED") && u == null && (v == null || v.trim().isEmpty())) return badRequest("MISSING");
            }
            p = new Model.LiveParticipant();
            p.session = ls;
            p.userId = u == null ? null : u.id;
            p.firstName = text(b, "firstName") != null ? text(b, "firstName") : u == null ? null : u.firstName;
            p.lastName = text(b, "lastName") != null ? text(b, "lastName") : u == null ? null : u.lastName;
            p.email = text(b, "email") != null ? text(b, "email") : u == null ? null : u.email;
            p.customUserId = text(b, "userId");
            ls.participants.put(p.deviceId, p);
            participants.put(p.deviceId, p);
        }
        return json(200, obj("deviceId", p.deviceId)).addHeader("Set-Cookie", COOKIE + "=" + p.deviceId + "; Path=/");
    }

    /** An error with a JSON body: an empty error body reaches the app's HttpURLConnection as no stream at all. */
    private static MockResponse error(int code) {
        return json(code, obj("code", code));
    }

    private MockResponse invalidState(Model.LiveSession ls) {
        return precondition("INVALID_STATE", "state", ls.state);
    }

    private MockResponse recovery(Model.LiveSession ls, Model.LiveParticipant p, String which) {
        Map<String, String> states = Map.of("waiting", "WAITING", "pollingClosed", "POLLING_CLOSED", "presentationPolling", "PRESENTATION_POLLING",
                "review", "REVIEW", "selfPacedPrep", "SELF_PACED_PREP", "selfPacedPolling", "SELF_PACED_POLLING", "selfPacedFinished", "SELF_PACED_FINISHED");
        String state = states.get(which);
        if (state == null) return error(404);
        if (!state.equals(ls.state)) return invalidState(ls);
        switch (state) {
            case "WAITING": case "POLLING_CLOSED": return json(200, obj("message", ls.message));
            case "PRESENTATION_POLLING": return json(200, container(ls, p));
            case "REVIEW": {
                Map<String, Object> c = container(ls, p);
                if (ls.resultsShown) c.put("chartData", obj("values", chart(ls, ls.current)));
                if (ls.correctShown) c.put("correctAnswerData", correctAnswer(ls.current));
                return json(200, c);
            }
            default: {
                Map<String, Object> t = obj("versionListId", ls.test.versionListId, "versionListName", ls.test.name, "message", ls.message,
                        "assignedVersion", test(ls, null));
                if (!state.equals("SELF_PACED_PREP")) {
                    t.put("finalSubmit", p.finalSubmitted);
                    t.put("listOfResponses", p.selfPaced.entrySet().stream().map(e -> obj("id", e.getKey(), "responses", e.getValue()))
                            .collect(Collectors.toList()));
                }
                return json(200, t);
            }
        }
    }

    private MockResponse respond(Model.LiveSession ls, Model.LiveParticipant p, JsonNode body) {
        if (body == null || text(body, "id") == null || !body.has("responses")) return badRequest("MISSING_OR_INVALID_BODY");
        Model.LiveQuestion q = ls.current;
        if (!ls.state.equals("PRESENTATION_POLLING") || !q.id.equals(text(body, "id")) || q.type.equals("HOT_SPOT")) return invalidState(ls);
        List<String> values = Json.strings(body.get("responses"));
        String problem = check(q, values);
        if (problem != null) return precondition(problem);
        if (q.firstResponseOnly && p.responses.containsKey(q.id)) return precondition("FIRST_RESPONSE_ONLY");
        p.responses.put(q.id, values);
        return status(200);
    }

    /** Null when the values suit the question, else the PreConditionType to answer. */
    private static String check(Model.LiveQuestion q, List<String> values) {
        Set<String> allowed = q.answers.stream().map(a -> a[1]).collect(Collectors.toSet());
        if (q.responseLimit >= 1 && values.size() > q.responseLimit) return "RESPONSE_LIMIT_REACHED";
        for (String v : values) {
            if (!q.answers.isEmpty() && !allowed.contains(v)) return "VALIDATION_ERROR";
            if (q.answers.isEmpty() && (v.length() > q.length || (q.responseType.equals("NUMERIC") && !v.trim().matches("-?\\d+(\\.\\d+)?")))) {
                return "VALIDATION_ERROR";
            }
        }
        return !q.allowDuplicates && new HashSet<>(values).size() < values.size() ? "VALIDATION_ERROR" : null;
    }

    private MockResponse selfPaced(Model.LiveSession ls, Model.LiveParticipant p, JsonNode body, boolean isFinal) {
        if (!ls.state.equals("SELF_PACED_POLLING") && !ls.state.equals("SELF_PACED_FINISHED")) return invalidState(ls);
        if (p.finalSubmitted) {
            return isFinal ? json(200, obj("endMessage", "Your test was received.")) : invalidState(ls);
        }
        if (body == null || !ls.test.versionId.equals(text(body, "versionId"))) return precondition("VALIDATION_ERROR");
        Map<String, List<String>> got = new LinkedHashMap<>();
        for (JsonNode item : body.path("listOfResponses")) {
            Model.LiveQuestion q = ls.test.questions.stream().filter(t -> t.id.equals(text(item, "id"))).findFirst().orElse(null);
            List<String> values = Json.strings(item.get("responses"));
            if (q == null || check(q, values) != null) return precondition("VALIDATION_ERROR");
            got.put(q.id, values);
        }
        p.selfPaced.putAll(got);
        if (isFinal) {
            p.finalSubmitted = true;
            return json(200, obj("endMessage", "Your test was received."));
        }
        return status(200);
    }

    private MockResponse message(Model.LiveSession ls, Model.LiveParticipant p, JsonNode body, String to) {
        String text = text(body, "message");
        if (text == null || text.trim().isEmpty()) return badRequest("MISSING");
        if (ls.messagingMode.equals("DISABLED") || (to.equals("session") && !ls.messagingMode.equals("ENABLED"))) {
            return precondition("VALIDATION_ERROR");
        }
        Date now = new Date();
        ls.received.add(obj("deviceId", p.deviceId, "to", to, "message", text, "timeStamp", now));
        if (to.equals("session")) {
            String name = (p.firstName == null ? "" : p.firstName) + (p.lastName == null ? "" : " " + p.lastName);
            broadcast(ls, x -> List.of(obj("type", "PARTICIPANT_MESSAGE", "message", text, "timeStamp", now,
                    "deviceId", p.deviceId, "displayName", ls.messagingMode.equals("ENABLED") ? name.trim() : null)));
        }
        return json(200, obj("message", text, "timeStamp", now));
    }

    private static MockResponse png() {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 200);
        g.setColor(Color.BLUE);
        g.fillOval(80, 80, 40, 40);
        g.dispose();
        Buffer buffer = new Buffer();
        try {
            ImageIO.write(image, "png", buffer.outputStream());
        } catch (IOException e) {
            return status(500);
        }
        return new MockResponse().addHeader("Content-Type", "image/png").setBody(buffer);
    }

    // endregion

    // region JSON shapes

    private Map<String, Object> question(Model.LiveQuestion q, int position) {
        return obj("id", q.id, "text", q.text, "questionText", q.text, "type", q.type,
                "htmlUrl", s.baseUrl("api.vendor.example") + "/student-polling/sessions/content/" + q.id,
                "html", q.type.equals("INFO_SLIDE") ? q.html() : null, "matching", List.of(),
                "anonymous", q.anonymous, "firstResponseOnly", q.firstResponseOnly, "responseLimit", q.responseLimit,
                "allowDuplicates", q.allowDuplicates, "responseType", q.responseType, "length", q.length,
                "autoCapitalization", q.type.equals("TEXT") ? "SENTENCES" : "NONE", "position", position, "imageUrl", q.imageUrl,
                "answers", q.answers.stream().map(a -> obj("displayValue", a[0], "transmitValue", a[1], "text", a[2])).collect(Collectors.toList()));
    }

    private Map<String, Object> container(Model.LiveSession ls, Model.LiveParticipant p) {
        float[] point = p.hotspots.get(ls.current.id);
        return obj("question", question(ls.current, 1), "responses", p.responses.get(ls.current.id),
                "pointResponse", point == null ? null : Json.point(point[0], point[1]));
    }

    private Map<String, Object> test(Model.LiveSession ls, String message) {
        List<Map<String, Object>> questions = new ArrayList<>();
        for (int i = 0; i < ls.test.questions.size(); i++) questions.add(question(ls.test.questions.get(i), i + 1));
        return obj("versionId", ls.test.versionId, "name", ls.test.name, "description", ls.test.description, "message", message,
                "questions", questions);
    }

    /** Chart values from every participant's stored responses to the question. */
    private List<Map<String, Object>> chart(Model.LiveSession ls, Model.LiveQuestion q) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        q.answers.forEach(a -> counts.put(a[1], 0));
        int responders = 0;
        for (Model.LiveParticipant p : ls.participants.values()) {
            List<String> values = p.responses.get(q.id);
            if (values == null || values.isEmpty()) continue;
            responders++;
            for (String v : values) counts.merge(q.answers.isEmpty() ? v.trim() : v, 1, Integer::sum);
        }
        List<Map<String, Object>> values = new ArrayList<>();
        int i = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            String label = q.answers.stream().filter(a -> a[1].equals(e.getKey())).map(a -> a[0]).findFirst().orElse(e.getKey());
            int[] c = COLORS[i++ % COLORS.length];
            values.add(obj("label", label, "count", e.getValue(), "percent", responders == 0 ? 0.0 : (double) e.getValue() / responders,
                    "color", List.of(c[0], c[1], c[2])));
        }
        return values;
    }

    private static Map<String, Object> correctAnswer(Model.LiveQuestion q) {
        List<String> list = q.answers.stream().filter(a -> q.correct.contains(a[1])).map(a -> a[0]).collect(Collectors.toList());
        if (q.keywords != null) list.addAll(q.keywords);
        return obj("correctAnswerList", list, "rangeMin", q.min == null ? null : String.valueOf(q.min),
                "rangeMax", q.max == null ? null : String.valueOf(q.max),
                "correctAnswerRectangles", q.rect == null ? null : List.of(obj("topLeft", Json.point(q.rect[0], q.rect[1]),
                        "bottomRight", Json.point(q.rect[2], q.rect[3]))));
    }

    // endregion

    // region websocket

    private final class Listener extends WebSocketListener {
        private final Model.LiveParticipant p;

        Listener(Model.LiveParticipant p) {
            this.p = p;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (s) {
                if (p.socket != null && p.socket != webSocket) p.socket.close(4001, "NEW_CLIENT_CONNECTION");
                p.socket = webSocket;
                p.unacked.values().forEach(webSocket::send);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonNode message = Json.read(text);
            synchronized (s) {
                if ("ACK".equals(text(message, "type"))) {
                    p.acks.add(text(message, "id"));
                    p.unacked.remove(text(message, "id"));
                } else if ("HEARTBEAT".equals(text(message, "type"))) {
                    p.heartbeats++;
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
            gone(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone(webSocket);
        }

        private void gone(WebSocket webSocket) {
            synchronized (s) {
                if (p.socket == webSocket) p.socket = null;
            }
        }
    }

    private void send(Model.LiveParticipant p, List<Map<String, Object>> messages) {
        if (p.left || messages.isEmpty()) return;
        String id = "bundle-" + (++bundleCount);
        String frame = Json.write(obj("type", "BUNDLE", "id", id, "messages", messages));
        p.sentBundles.add(id);
        p.unacked.put(id, frame);
        if (p.socket != null) p.socket.send(frame);
    }

    private void broadcast(Model.LiveSession ls, java.util.function.Function<Model.LiveParticipant, List<Map<String, Object>>> messages) {
        for (Model.LiveParticipant p : new ArrayList<>(ls.participants.values())) send(p, messages.apply(p));
    }

    private Model.LiveSession open(String code) {
        Model.LiveSession ls = s.liveSessions.get(code);
        if (ls == null || ls.closed) throw new IllegalArgumentException("No open live session " + code);
        return ls;
    }

    void closeSockets() {
        participants.values().stream().filter(p -> p.socket != null).forEach(p -> p.socket.close(1001, "SERVER_SHUTTING_DOWN"));
    }

    // endregion

    // region presenter controls and recorded traffic for tests

    /** Moves the session to the waiting room. */
    public void waiting(String code, String message) {
        synchronized (s) {
            Model.LiveSession ls = open(code);
            ls.state = "WAITING";
            ls.message = message;
            broadcast(ls, p -> List.of(obj("type", "WAITING", "message", message)));
        }
    }

    /** Opens polling on a question of the session's bank (mc1, mc2, tf1, lk1, txt1, num1, hs1, info1) or one added to it. */
    public void openQuestion(String code, String questionId) {
        synchronized (s) {
            Model.LiveSession ls = open(code);
            Model.LiveQuestion q = ls.bank.get(questionId);
            if (q == null) throw new IllegalArgumentException("No question " + questionId);
            ls.state = "PRESENTATION_POLLING";
            ls.current = q;
            ls.resultsShown = ls.correctShown = false;
            broadcast(ls, p -> {
                Map<String, Object> m = container(ls, p);
                m.put("type", "PRESENTATION_POLLING");
                return List.of(m);
            });
        }
    }

    /** Adds a question to the session's bank and opens it. */
    public void openQuestion(String code, Model.LiveQuestion question) {
        synchronized (s) {
            open(code).bank.put(question.id, question);
            openQuestion(code, question.id);
        }
    }

    public void closePolling(String code) {
        synchronized (s) {
            Model.LiveSession ls = open(code);
            ls.state = "POLLING_CLOSED";
            ls.message = "Polling is closed.";
            broadcast(ls, p -> List.of(obj("type", "POLLING_CLOSED", "message", ls.message)));
        }
    }

    /** Shows the current question's results, counted from the stored responses. */
    public void showResults(String code) {
        synchronized (s) {
            Model.LiveSession ls = review(code);
            ls.resultsShown = true;
            List<Map<String, Object>> values = chart(ls, ls.current);
            broadcast(ls, p -> List.of(obj("type", "REVIEW"), obj("type", "REVIEW_RESULTS", "values", values)));
        }
    }

    public void showCorrectAnswer(String code) {
        synchronized (s) {
            Model.LiveSession ls = review(code);
            ls.correctShown = true;
            Map<String, Object> m = correctAnswer(ls.current);
            m.put("type", "REVIEW_CORRECT_ANSWER");
            broadcast(ls, p -> List.of(obj("type", "REVIEW"), m));
        }
    }

    private Model.LiveSession review(String code) {
        Model.LiveSession ls = open(code);
        if (ls.current == null) throw new IllegalStateException("No question was opened in " + code);
        ls.state = "REVIEW";
        return ls;
    }

    /** Sends the prepared test and opens it: SELF_PACED_PREP, SELF_PACED_TEST and SELF_PACED_POLLING in one bundle. */
    public void startSelfPacedTest(String code) {
        synchronized (s) {
            Model.LiveSession ls = open(code);
            if (ls.test == null) throw new IllegalStateException("No test in " + code);
            ls.state = "SELF_PACED_POLLING";
            ls.message = "The test is open.";
            Map<String, Object> test = test(ls, "Answer every question, then submit.");
            test.put("type", "SELF_PACED_TEST");
            broadcast(ls, p -> List.of(obj("type", "SELF_PACED_PREP", "message", "A test is about to start.", "name", ls.test.name), test,
                    obj("type", "SELF_PACED_POLLING", "lateJoinMessage", ls.message)));
        }
    }

    /** Ends the test; the app then submits its answers itself. */
    public void finishSelfPacedTest(String code) {
        synchronized (s) {
            Model.LiveSession ls = open(code);
            ls.state = "SELF_PACED_FINISHED";
            ls.message = "Time is up.";
            broadcast(ls, p -> List.of(obj("type", "SELF_PACED_FINISHED", "message", ls.message)));
        }
    }

    public void sendAlert(String code, String message) {
        synchronized (s) {
            broadcast(open(code), p -> List.of(obj("type", "ALERT_MESSAGE", "message", message)));
        }
    }

    /** A presenter message: to one participant when deviceId is given, else to the whole session. */
    public void sendMessage(String code, String deviceId, String message) {
        synchronized (s) {
            Model.LiveSession ls = open(code);
            Map<String, Object> m = obj("type", deviceId == null ? "PRESENTER_SESSION_MESSAGE" : "PRESENTER_PRIVATE_MESSAGE",
                    "message", message, "timeStamp", new Date());
            for (Model.LiveParticipant p : ls.participants.values()) {
                if (deviceId == null || p.deviceId.equals(deviceId)) send(p, List.of(m));
            }
        }
    }

    /** Clears every response and tells the clients to start over. */
    public void resetSession(String code) {
        synchronized (s) {
            Model.LiveSession ls = open(code);
            ls.participants.values().forEach(p -> {
                p.responses.clear();
                p.hotspots.clear();
                p.selfPaced.clear();
                p.finalSubmitted = false;
            });
            ls.state = "POLLING_CLOSED";
            ls.message = "Polling is closed.";
            ls.current = null;
            broadcast(ls, p -> List.of(obj("type", "RESET_SESSION")));
        }
    }

    /** Ends the session with a SessionClosedReason name; later calls for it answer 404. */
    public void closeSession(String code, String reason) {
        synchronized (s) {
            Model.LiveSession ls = open(code);
            broadcast(ls, p -> List.of(obj("type", "SESSION_CLOSED", "reason", reason)));
            ls.closed = true;
        }
    }

    /** Breaks the participant's socket without a close frame; the app reconnects after 5 s. */
    public void dropSocket(String deviceId) {
        synchronized (s) {
            Model.LiveParticipant p = participants.get(deviceId);
            if (p == null || p.socket == null) return;
            try {
                // MockWebServer's socket has no call to cancel: closing its source ends the connection.
                java.lang.reflect.Field streams = RealWebSocket.class.getDeclaredField("streams");
                streams.setAccessible(true);
                ((RealWebSocket.Streams) streams.get(p.socket)).getSource().close();
            } catch (ReflectiveOperationException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Closes the participant's socket with 4001, as when another client took over. */
    public void replaceClient(String deviceId) {
        synchronized (s) {
            Model.LiveParticipant p = participants.get(deviceId);
            if (p != null && p.socket != null) p.socket.close(4001, "NEW_CLIENT_CONNECTION");
        }
    }

    public Model.LiveParticipant participant(String deviceId) {
        synchronized (s) {
            return participants.get(deviceId);
        }
    }

    /** Participants of a session that have not left. */
    public List<Model.LiveParticipant> participants(String code) {
        synchronized (s) {
            return s.liveSessions.get(code).participants.values().stream().filter(p -> !p.left).collect(Collectors.toList());
        }
    }

    public boolean isConnected(String deviceId) {
        synchronized (s) {
            Model.LiveParticipant p = participants.get(deviceId);
            return p != null && p.socket != null;
        }
    }

    // endregion
}
