// Stand-in for the app's cloud service, written for this project's tests from the app's callers.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;

import static stubserver.Json.obj;
import static stubserver.Json.text;
import static stubserver.StubServer.badRequest;
import static stubserver.StubServer.json;
import static stubserver.StubServer.status;

/** Scheduled (asynchronous) sessions: info, join, questions, answers, comments, clear and submit. */
public class SchedulingApi {
    static final String GUEST_COOKIE = "sched_guest";
    private final StubServer s;

    SchedulingApi(StubServer s) {
        this.s = s;
    }

    /** One question of every scheduled type, with keys. */
    static List<Model.SQuestion> allTypes(StubServer s) {
        List<Model.SQuestion> list = new ArrayList<>();
        Model.SQuestion mc = new Model.SQuestion("MULTIPLE_CHOICE", "SINGLE_RESPONSE", "Which organelle produces most of the cell's energy?")
                .answers("Mitochondria", "Nucleus", "Mitochondria", "Ribosome", "Golgi body");
        mc.commentLabel = "Explain your choice";
        list.add(mc);
        list.add(new Model.SQuestion("MULTIPLE_CHOICE", "MULTIPLE_RESPONSE", "Select the primary colors of light.")
                .answers("Red|Green|Blue", "Red", "Green", "Blue", "Yellow"));
        list.add(new Model.SQuestion("TRUE_FALSE", "SINGLE_RESPONSE", "The human heart has four chambers.").answers("True", "True", "False"));
        Model.SQuestion likert = new Model.SQuestion("LIKERT_SCALE", "SINGLE_RESPONSE", "I enjoyed this unit.")
                .answers("", "Strongly disagree", "Disagree", "Neutral", "Agree", "Strongly agree");
        likert.points = 0;
        list.add(likert);
        Model.SQuestion text = new Model.SQuestion("SHORT_ANSWER", "SHORT_ANSWER", "Name the powerhouse of the cell.");
        text.keywords = List.of("mitochondria", "mitochondrion");
        list.add(text);
        Model.SQuestion numeric = new Model.SQuestion("NUMERIC", "NUMERIC", "How many bones are in the adult human body?");
        numeric.min = 206.0;
        numeric.max = 206.0;
        list.add(numeric);
        Model.SQuestion hotspot = new Model.SQuestion("HOT_SPOT", "SINGLE_ANSWER", "Tap the nucleus.");
        hotspot.rect = new float[]{0.4f, 0.4f, 0.6f, 0.6f};
        hotspot.imageUrl = s.baseUrl("api.vendor.example") + "/content/hotspot.png";
        list.add(hotspot);
        Model.SQuestion info = new Model.SQuestion("INFO_SLIDE", "INFO_SLIDE", "Read the passage on cell division before you continue.");
        info.points = 0;
        list.add(info);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).maxLength = 200;
        }
        return list;
    }

    /** Stores a submitted participation: right answers where rightAt holds for the question index, else wrong ones. */
    void seedAnswers(Model.CourseSession session, Model.User u, java.util.function.IntPredicate rightAt) {
        Model.SParticipant p = participant(session, u.id, u);
        for (Model.SQuestion q : session.questions) {
            boolean right = rightAt.test(session.questions.indexOf(q));
            Model.SResponse resp = new Model.SResponse();
            switch (q.type) {
                case "SHORT_ANSWER": resp.text = right ? q.keywords.get(0) : "nucleus"; break;
                case "NUMERIC": resp.numeric = right ? q.min : 200.0; break;
                case "HOT_SPOT": resp.x = right ? 0.5f : 0.1f; resp.y = right ? 0.5f : 0.1f; break;
                case "INFO_SLIDE": continue;
                default:
                    resp.choices = q.answers.stream().filter(a -> right ? a.correct : a == q.answers.get(0))
                            .map(a -> a.id).collect(Collectors.toList());
                    if (resp.choices.isEmpty()) resp.choices.add(q.answers.get(0).id);
            }
            p.responses.put(q.id, resp);
        }
        p.submitted = true;
        p.submittedAt = new Date(session.end.getTime() - 3600000);
    }

    private Model.SParticipant participant(Model.CourseSession session, String key, Model.User u) {
        Model.SParticipant p = new Model.SParticipant();
        p.key = key;
        p.userId = u == null ? null : u.id;
        if (u != null) {
            p.firstName = u.firstName;
            p.lastName = u.lastName;
            p.email = u.email;
        }
        session.participants.put(key, p);
        return p;
    }

    /** The caller's key: the signed-in user's id, else the guest cookie. */
    private String key(StubServer.Req r) {
        Model.User u = s.user(r);
        return u != null ? u.id : r.cookies.get(GUEST_COOKIE);
    }

    MockResponse handle(StubServer.Req r) {
        if (r.seg.length < 4 || !r.path.startsWith("/scheduling/participant/sessions/")) {
            return null;
        }
        Model.CourseSession session = s.courseList.stream().flatMap(c -> c.sessions.stream())
                .filter(x -> x.id.toString().equals(r.seg[3])).findFirst().orElse(null);
        if (session == null) {
            return json(404, obj());
        }
        Model.User u = s.user(r);
        String key = key(r);
        Model.SParticipant p = key == null ? null : session.participants.get(key);
        if (r.is("GET", "/scheduling/participant/sessions/*")) {
            return json(200, obj("id", session.id, "name", session.name, "startTime", session.start, "endTime", session.end,
                    "sessionState", session.state(), "participantState", p == null ? "NOT_JOINED" : p.submitted ? "SUBMITTED" : "IN_PROGRESS",
                    "requireParticipantLogin", session.requireLogin, "firstNamePrompt", session.firstNamePrompt,
                    "lastNamePrompt", session.lastNamePrompt, "emailPrompt", session.emailPrompt));
        }
        if (session.requireLogin && u == null) {
            return json(401, obj());
        }
        if (!session.state().equals("OPEN")) {
            return StubServer.precondition("SESSION_NOT_OPEN", "startTime", session.start, "endTime", session.end);
        }
        if (r.is("POST", "/scheduling/participant/sessions/*")) {
            return join(r, session, u, p);
        }
        if (p == null) {
            return StubServer.precondition("PARTICIPANT_NOT_JOINED");
        }
        if (p.submitted) {
            return StubServer.precondition("PARTICIPANT_ALREADY_SUBMITTED");
        }
        if (r.is("GET", "/scheduling/participant/sessions/*/questions")) {
            List<Map<String, Object>> all = new ArrayList<>();
            for (int i = 0; i < session.questions.size(); i++) {
                all.add(question(session.questions.get(i), i, p.responses.get(session.questions.get(i).id)));
            }
            Map<String, Object> page = StubServer.page("questions", all, r);
            page.remove("pagingInfo");
            return json(200, page);
        }
        if (r.is("PUT", "/scheduling/participant/sessions/*")) {
            p.submitted = true;
            p.submittedAt = new Date();
            return status(200);
        }
        if (r.seg.length < 7 || !r.seg[4].equals("question") || !r.seg[6].equals("response")) {
            return null;
        }
        Model.SQuestion q = session.question(Json.uuid(r.seg[5]));
        if (q == null) {
            return json(404, obj());
        }
        Model.SResponse resp = p.responses.computeIfAbsent(q.id, k -> new Model.SResponse());
        String kind = r.seg.length > 7 ? String.join("/", List.of(r.seg).subList(7, r.seg.length)) : "";
        if (r.method.equals("DELETE")) {
            if (kind.equals("multipleChoice/comment")) {
                resp.comment = null;
            } else if (kind.isEmpty()) {
                resp.choices = null;
                resp.text = null;
                resp.numeric = null;
                resp.x = resp.y = null;
            } else {
                return json(404, obj());
            }
            return status(200);
        }
        return r.method.equals("PUT") ? answer(q, resp, kind, r.body) : null;
    }

    private MockResponse join(StubServer.Req r, Model.CourseSession session, Model.User u, Model.SParticipant p) {
        if (p != null) {
            return StubServer.precondition(p.submitted ? "PARTICIPANT_ALREADY_SUBMITTED" : "PARTICIPANT_ALREADY_JOINED");
        }
        if (session.requireLogin && !session.course.roster.contains(u.id)) {
            return StubServer.precondition("PARTICIPANT_NOT_IN_ROSTER");
        }
        JsonNode b = r.body;
        for (String[] prompt : new String[][]{{session.firstNamePrompt, "firstName"}, {session.lastNamePrompt, "lastName"}, {session.emailPrompt, "email"}}) {
            if (prompt[0].equals("REQUIRED") && u == null && (text(b, prompt[1]) == null || text(b, prompt[1]).trim().isEmpty())) {
                return badRequest("MISSING");
            }
        }
        String key = u != null ? u.id : r.cookies.getOrDefault(GUEST_COOKIE, UUID.randomUUID().toString());
        Model.SParticipant np = participant(session, key, u);
        if (text(b, "firstName") != null) np.firstName = text(b, "firstName");
        if (text(b, "lastName") != null) np.lastName = text(b, "lastName");
        if (text(b, "email") != null) np.email = text(b, "email");
        MockResponse response = status(200);
        return u != null ? response : response.addHeader("Set-Cookie", GUEST_COOKIE + "=" + key + "; Path=/");
    }

    private MockResponse answer(Model.SQuestion q, Model.SResponse resp, String kind, JsonNode body) {
        JsonNode value = body == null ? null : body.get("response");
        if (value == null || value.isNull()) {
            return badRequest("MISSING");
        }
        String expected;
        switch (q.type) {
            case "MULTIPLE_CHOICE": expected = kind.equals("multipleChoice/comment") ? kind : "multipleChoice"; break;
            case "SHORT_ANSWER": expected = "shortAnswer"; break;
            case "NUMERIC": expected = "numeric"; break;
            case "HOT_SPOT": expected = "hotSpot"; break;
            case "TRUE_FALSE": expected = "trueFalse"; break;
            case "LIKERT_SCALE": expected = "likertScale"; break;
            default: expected = "";
        }
        if (!kind.equals(expected)) {
            return badRequest("INVALID_VALUE");
        }
        switch (kind) {
            case "multipleChoice/comment":
                if (q.commentLabel == null || value.asText().length() > 5000) return badRequest("INVALID_VALUE");
                resp.comment = value.asText();
                break;
            case "multipleChoice": case "trueFalse": case "likertScale":
                List<UUID> ids = new ArrayList<>();
                for (String id : value.isArray() ? Json.strings(value) : List.of(value.asText())) {
                    UUID uuid = Json.uuid(id);
                    if (q.answers.stream().noneMatch(a -> a.id.equals(uuid))) return badRequest("INVALID_VALUE");
                    ids.add(uuid);
                }
                if (ids.isEmpty() || (ids.size() > 1 && !"MULTIPLE_RESPONSE".equals(q.scoring))) return badRequest("INVALID_VALUE");
                resp.choices = ids;
                break;
            case "shortAnswer":
                if (value.asText().length() > q.maxLength) return badRequest("LIMIT_REACHED");
                resp.text = value.asText();
                break;
            case "numeric":
                if (!value.isNumber()) return badRequest("INVALID_VALUE");
                resp.numeric = value.asDouble();
                break;
            default:
                if (!value.has("x") || !value.has("y")) return badRequest("INVALID_VALUE");
                resp.x = (float) value.get("x").asDouble();
                resp.y = (float) value.get("y").asDouble();
        }
        return status(200);
    }

    private Map<String, Object> question(Model.SQuestion q, int index, Model.SResponse resp) {
        Map<String, Object> response = null;
        if (resp != null) {
            List<UUID> choices = resp.choices;
            response = obj("multipleChoiceResponse", q.type.equals("MULTIPLE_CHOICE") ? choices : null,
                    "trueFalseResponse", q.type.equals("TRUE_FALSE") ? choices : null,
                    "likertScaleResponse", q.type.equals("LIKERT_SCALE") ? choices : null,
                    "textResponse", resp.text, "numericResponse", resp.numeric, "commentResponse", resp.comment,
                    "pointResponse", resp.x == null ? null : Json.point(resp.x, resp.y));
        }
        return obj("id", q.id, "sortOrder", index + 1, "text", q.text, "html", "<p>" + q.text + "</p>", "questionType", q.type,
                "isAnonymous", q.anonymous, "points", q.points,
                "answers", q.answers.stream().map(a -> obj("id", a.id, "text", a.text, "html", "<p>" + a.text + "</p>")).collect(Collectors.toList()),
                "response", response, "maxLength", q.maxLength, "caseSensitive", q.caseSensitive, "commentLabel", q.commentLabel,
                "scoringType", q.scoring, "imageUrl", q.imageUrl);
    }

    /** Whether a response is right; null when the question has no key or was not answered. */
    static Boolean correct(Model.SQuestion q, Model.SResponse r) {
        if (!q.hasKey() || r == null) return null;
        if (r.choices != null) {
            List<UUID> right = q.answers.stream().filter(a -> a.correct).map(a -> a.id).collect(Collectors.toList());
            return r.choices.size() == right.size() && r.choices.containsAll(right);
        }
        if (r.text != null && q.keywords != null) {
            return q.keywords.stream().anyMatch(k -> q.caseSensitive ? k.equals(r.text.trim()) : k.equalsIgnoreCase(r.text.trim()));
        }
        if (r.numeric != null) {
            return (q.min == null || r.numeric >= q.min) && (q.max == null || r.numeric <= q.max);
        }
        if (r.x != null && q.rect != null) {
            return r.x >= q.rect[0] && r.y >= q.rect[1] && r.x <= q.rect[2] && r.y <= q.rect[3];
        }
        return null;
    }
}
