// Stand-in for the app's cloud service, written for this project's tests from the app's callers.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;

import static stubserver.Json.obj;
import static stubserver.StubServer.json;
import static stubserver.StubServer.status;

/** Courses, course settings, attendance, session lists and results of the signed-in student. */
public class CoursesApi {
    private final StubServer s;

    CoursesApi(StubServer s) {
        this.s = s;
    }

    MockResponse handle(StubServer.Req r) {
        boolean mine = r.path.startsWith("/courses/") || r.path.startsWith("/results/")
                || r.path.startsWith("/scheduling/participant/courses/") || r.path.startsWith("/scheduling/attendance/");
        if (!mine) {
            return null;
        }
        Model.User u = s.user(r);
        if (u == null) {
            return status(401);
        }
        if (r.is("GET", "/courses/student")) {
            List<Map<String, Object>> courses = s.courseList.stream().filter(c -> c.roster.contains(u.id))
                    .map(c -> obj("id", c.id, "name", c.name, "sectionCode", c.sectionCode, "instructorNames", c.instructor))
                    .collect(Collectors.toList());
            return json(200, StubServer.page("courses", courses, r));
        }
        if (r.path.startsWith("/results/participant/sessions/")) {
            Model.CourseSession session = s.courseList.stream().flatMap(c -> c.sessions.stream())
                    .filter(x -> x.id.toString().equals(r.seg[3])).findFirst().orElse(null);
            if (session == null || !session.course.roster.contains(u.id) || !visible(session, u)) {
                return status(404);
            }
            if (r.is("GET", "/results/participant/sessions/*")) {
                return json(200, overview(session, u));
            }
            if (r.is("GET", "/results/participant/sessions/*/questions")) {
                boolean keyed = "true".equals(r.query.get("canBeCorrect"));
                Model.SParticipant p = session.participants.get(u.id);
                List<Map<String, Object>> all = session.questions.stream().filter(q -> !keyed || q.hasKey())
                        .map(q -> review(q, p == null ? null : p.responses.get(q.id), licensed(u))).collect(Collectors.toList());
                Map<String, Object> page = StubServer.page("questions", all, r);
                page.remove("pagingInfo");
                return json(200, page);
            }
            return null;
        }
        int courseSeg = r.path.startsWith("/courses/") ? 1 : r.seg[1].equals("attendance") ? 4 : 3;
        Model.Course c = r.seg.length > courseSeg ? s.courseList.stream()
                .filter(x -> x.id.toString().equals(r.seg[courseSeg])).findFirst().orElse(null) : null;
        if (c == null || !c.roster.contains(u.id)) {
            return status(404);
        }
        if (r.is("GET", "/courses/*/settings")) {
            return json(200, obj("participantPermissions", obj("viewGrades", c.viewGrades, "viewContent", c.viewContent),
                    "attendanceSettings", c.latitude == null ? obj() : obj("location", obj("latitude", c.latitude, "longitude", c.longitude),
                            "maximumDistance", c.maximumDistance)));
        }
        if (r.is("GET", "/results/participant/courses/*/overview")) {
            List<Model.CourseSession> done = completed(c, u).stream().filter(x -> x.participants.containsKey(u.id)).collect(Collectors.toList());
            double points = 0, possible = 0;
            for (Model.CourseSession x : done) {
                Map<String, Object> o = overview(x, u);
                points += ((Number) o.getOrDefault("scoreTotal", 0f)).doubleValue();
                possible += ((Number) o.getOrDefault("possibleScoreTotal", 0f)).doubleValue();
            }
            return json(200, obj("totalCompletedSessions", done.size(), "totalPoints", points, "totalPossiblePoints", possible));
        }
        if (r.is("GET", "/results/participant/courses/*/sessions")) {
            List<Map<String, Object>> list = completed(c, u).stream().map(x -> result(x, u)).collect(Collectors.toList());
            return json(200, StubServer.page("sessions", list, r));
        }
        if (r.is("GET", "/scheduling/participant/courses/*/overview")) {
            return json(200, obj("totalUpcomingSessions", sessions(c, "NOT_STARTED").size(), "totalAvailableSessions",
                    sessions(c, "OPEN").stream().filter(x -> !x.participants.containsKey(u.id) || !x.participants.get(u.id).submitted).count()));
        }
        if (r.is("GET", "/scheduling/participant/courses/*/sessions")) {
            String filter = "UPCOMING".equals(r.query.get("availabilityFilter")) ? "NOT_STARTED" : "OPEN";
            List<Map<String, Object>> list = sessions(c, filter).stream().map(x -> obj("id", x.id, "name", x.name,
                    "startDate", x.start, "endDate", x.end, "sessionState", x.state(), "participantState", participantState(x, u.id)))
                    .collect(Collectors.toList());
            return json(200, StubServer.page("sessions", list, r));
        }
        Model.Attendance open = c.attendance.stream().filter(a -> a.state().equals("OPEN")).findFirst().orElse(null);
        if (r.is("GET", "/scheduling/attendance/participant/courses/*")) {
            return json(200, obj("sessionState", attendanceState(c), "participantState",
                    open != null && open.checkIns.containsKey(u.id) ? "SUBMITTED" : "NOT_JOINED", "locationRequired", c.latitude != null));
        }
        if (r.is("POST", "/scheduling/attendance/participant/courses/*")) {
            return checkIn(c, open, u, r.body);
        }
        if (r.is("GET", "/results/attendance/student/courses/*")) {
            int absent = 0, present = 0, excused = 0;
            Date last = null;
            for (Model.Attendance a : c.attendance) {
                if (a.state().equals("NOT_STARTED")) continue;
                String st = a.status.getOrDefault(u.id, "ABSENT");
                if (st.equals("PRESENT")) present++;
                else if (st.equals("EXCUSED")) excused++;
                else absent++;
                Date in = a.checkIns.get(u.id);
                if (in != null && (last == null || in.after(last))) last = in;
            }
            return json(200, obj("totalAbsent", absent, "totalPresent", present, "totalExcused", excused, "lastCheckInDate", last,
                    "openSessionState", open == null ? null : open.status.getOrDefault(u.id, "ABSENT")));
        }
        if (r.is("GET", "/results/attendance/student/courses/*/sessions")) {
            List<Map<String, Object>> list = c.attendance.stream().filter(a -> !a.state().equals("NOT_STARTED"))
                    .sorted(Comparator.comparing((Model.Attendance a) -> a.start).thenComparing(a -> a.end).reversed())
                    .map(a -> obj("id", a.id, "sessionName", a.name, "startTime", a.start, "endTime", a.end,
                            "instructor", obj("name", c.instructor), "status", a.status.getOrDefault(u.id, "ABSENT")))
                    .collect(Collectors.toList());
            return json(200, StubServer.page("sessions", list, r));
        }
        return null;
    }

    private MockResponse checkIn(Model.Course c, Model.Attendance open, Model.User u, JsonNode body) {
        boolean locationRequired = c.latitude != null;
        if (open == null) {
            return StubServer.precondition("SESSION_NOT_OPEN", "sessionState", attendanceState(c), "locationRequired", locationRequired);
        }
        if (open.checkIns.containsKey(u.id)) {
            return json(200, obj());
        }
        if (locationRequired) {
            JsonNode loc = body == null ? null : body.get("location");
            Double lat = Json.number(loc, "latitude"), lon = Json.number(loc, "longitude");
            if (lat == null || lon == null) {
                return StubServer.badRequest("MISSING");
            }
            if (distance(lat, lon, c.latitude, c.longitude) > c.maximumDistance) {
                return StubServer.precondition("PARTICIPANT_OUT_OF_BOUNDS", "sessionState", "OPEN", "locationRequired", true);
            }
        }
        open.status.put(u.id, "PRESENT");
        open.checkIns.put(u.id, new Date());
        return json(200, obj());
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String attendanceState(Model.Course c) {
        if (c.attendance.stream().anyMatch(a -> a.state().equals("OPEN"))) return "OPEN";
        if (c.attendance.stream().anyMatch(a -> a.state().equals("NOT_STARTED"))) return "NOT_STARTED";
        return c.attendance.isEmpty() ? "NOT_READY" : "CLOSED";
    }

    private static List<Model.CourseSession> sessions(Model.Course c, String state) {
        return c.sessions.stream().filter(x -> x.state().equals(state)).collect(Collectors.toList());
    }

    private static String participantState(Model.CourseSession x, String userId) {
        Model.SParticipant p = x.participants.get(userId);
        return p == null ? "NOT_JOINED" : p.submitted ? "SUBMITTED" : "IN_PROGRESS";
    }

    /** Results exist for closed sessions and for sessions the user submitted. */
    private static boolean visible(Model.CourseSession x, Model.User u) {
        Model.SParticipant p = x.participants.get(u.id);
        return x.state().equals("CLOSED") || (p != null && p.submitted);
    }

    private static List<Model.CourseSession> completed(Model.Course c, Model.User u) {
        return c.sessions.stream().filter(x -> visible(x, u)).sorted(Comparator.comparing((Model.CourseSession x) -> x.end).reversed())
                .collect(Collectors.toList());
    }

    private static boolean licensed(Model.User u) {
        return u.licensed;
    }

    private static Map<String, Object> result(Model.CourseSession x, Model.User u) {
        Model.SParticipant p = x.participants.get(u.id);
        Map<String, Object> o = overview(x, u);
        String status = !u.licensed ? "UNLICENSED" : p == null ? "DID_NOT_PARTICIPATE" : "LICENSED";
        return obj("id", x.id, "name", x.name, "dateEnded", x.end, "sessionState", x.state(), "userSessionStatus", status,
                "dateSubmitted", p == null ? null : p.submittedAt,
                "score", status.equals("LICENSED") ? ((Number) o.get("scoreTotal")).doubleValue() : null,
                "possibleScore", status.equals("LICENSED") ? ((Number) o.get("possibleScoreTotal")).doubleValue() : null);
    }

    static Map<String, Object> overview(Model.CourseSession x, Model.User u) {
        Model.SParticipant p = x.participants.get(u.id);
        float score = 0, possible = 0;
        int right = 0, wrong = 0;
        for (Model.SQuestion q : x.questions) {
            Boolean ok = SchedulingApi.correct(q, p == null ? null : p.responses.get(q.id));
            if (q.hasKey()) possible += q.points;
            if (Boolean.TRUE.equals(ok)) {
                right++;
                score += q.points;
            } else if (q.hasKey()) {
                wrong++;
            }
        }
        return obj("name", x.name, "scoreTotal", score, "possibleScoreTotal", possible, "dateEnded", x.end,
                "dateSubmitted", p == null ? null : p.submittedAt, "totalCorrectQuestions", right,
                "totalIncorrectQuestions", wrong, "totalQuestions", x.questions.size());
    }

    /** A question in the review (results) shape, with the participant's response and its score. */
    private static Map<String, Object> review(Model.SQuestion q, Model.SResponse resp, boolean licensed) {
        String type;
        switch (q.type) {
            case "SHORT_ANSWER": case "NUMERIC": type = "TEXT"; break;
            default: type = q.type;
        }
        List<Map<String, Object>> answers = new ArrayList<>();
        for (int i = 0; i < q.answers.size(); i++) {
            Model.Answer a = q.answers.get(i);
            answers.add(obj("displayValue", String.valueOf((char) ('A' + i)), "transmitValue", a.id.toString(), "text", a.text,
                    "isCorrect", a.correct));
        }
        List<String> values = new ArrayList<>();
        if (resp != null && resp.choices != null) resp.choices.forEach(id -> values.add(id.toString()));
        if (resp != null && resp.text != null) values.add(resp.text);
        Boolean ok = SchedulingApi.correct(q, resp);
        Float possible = q.hasKey() ? (float) q.points : null;
        return obj("id", q.id, "text", q.text, "html", "<p>" + q.text + "</p>", "isAnonymous", q.anonymous, "commentLabel", q.commentLabel,
                "type", type, "scoringType", q.scoring, "minimumValue", q.min, "maximumValue", q.max, "caseSensitive", q.caseSensitive,
                "keywords", q.keywords, "numericResponse", resp == null ? null : resp.numeric,
                "possibleScore", licensed ? possible : null, "score", licensed && possible != null ? (Boolean.TRUE.equals(ok) ? possible : 0f) : null,
                "answers", answers, "isCorrect", ok, "comment", resp == null ? null : resp.comment, "responseTransmitValues", values,
                "correctAnswerRectangles", q.rect == null ? null : List.of(obj("topLeft", Json.point(q.rect[0], q.rect[1]),
                        "bottomRight", Json.point(q.rect[2], q.rect[3]))),
                "imageUrl", q.imageUrl, "pointResponse", resp == null || resp.x == null ? null : Json.point(resp.x, resp.y));
    }

    /** Test helper: the id of a seeded course by name. */
    public UUID courseId(String name) {
        return s.course(name).id;
    }
}
