// Stand-in for the app's cloud service, written for this project's tests from the app's callers.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static stubserver.Json.minutes;
import static stubserver.Json.obj;

/**
 * HTTPS replacement of the cloud service on loopback. All state is in memory and every answer is
 * computed from it; the public fields give tests the presenter controls and the recorded traffic.
 */
public class StubServer {
    static final String PASSWORD = "changeit";
    static final long DAY = 24 * 60;

    private final int port;
    private MockWebServer server;

    public final AccountApi account = new AccountApi(this);
    public final CoursesApi courses = new CoursesApi(this);
    public final SchedulingApi scheduling = new SchedulingApi(this);
    public final PollingApi live = new PollingApi(this);

    public final List<Model.User> users = new ArrayList<>();
    public final List<Model.Course> courseList = new ArrayList<>();
    public final Map<String, Model.LiveSession> liveSessions = new LinkedHashMap<>();
    /** Sign-in token (A_T cookie value) to user id. */
    final Map<String, String> tokens = new HashMap<>();
    /** "METHOD path" of every request, in order. */
    public final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());

    public StubServer() {
        this(443);
    }

    public StubServer(int port) {
        this.port = port;
        seed();
    }

    public void start() throws IOException {
        server = new MockWebServer();
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.useHttps(sslContext().getSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), port);
    }

    public void shutdown() throws IOException {
        synchronized (this) {
            live.closeSockets();
        }
        if (server != null) {
            server.shutdown();
        }
    }

    public int getPort() {
        return server != null ? server.getPort() : port;
    }

    /** Base URL for a host name, with the port only when it is not 443. */
    public String baseUrl(String host) {
        return "https://" + host + (getPort() == 443 ? "" : ":" + getPort());
    }

    private SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/server/stub-keystore.p12"))) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Api-Version of each call that does not use "1", as the app's endpoint classes set it. */
    private static final String[] VERSIONS = {"GET /api/region 4", "GET /account-api/users 12", "PUT /account-api/users 14",
            "GET /courses/student 4", "GET /courses/*/settings 5", "GET /results/participant/courses/*/sessions 3",
            "GET /results/participant/courses/*/overview 4", "GET /results/participant/sessions/* 5",
            "GET /results/participant/sessions/*/questions 6", "GET /results/attendance/student/courses/* 2",
            "GET /scheduling/participant/courses/*/sessions 6", "GET /scheduling/participant/courses/*/overview 7",
            "GET /scheduling/attendance/participant/courses/* 2", "POST /scheduling/attendance/participant/courses/* 2",
            "GET /scheduling/participant/sessions/*/questions 9", "PUT /scheduling/participant/sessions/*/question/*/response/multipleChoice 5",
            "PUT /scheduling/participant/sessions/*/question/*/response/hotSpot 4", "PUT /scheduling/participant/sessions/*/question/*/response/trueFalse 8",
            "PUT /scheduling/participant/sessions/*/question/*/response/likertScale 8",
            "PUT /scheduling/participant/sessions/*/question/*/response/multipleChoice/comment 8",
            "DELETE /scheduling/participant/sessions/*/question/*/response 4",
            "DELETE /scheduling/participant/sessions/*/question/*/response/multipleChoice/comment 4",
            "GET /student-polling/sessions/*/info 2", "PUT /student-polling/sessions/*/participants 3",
            "GET /student-polling/recovery/presentationPolling 5", "GET /student-polling/recovery/review 4"};

    private synchronized MockResponse handle(RecordedRequest request) {
        Req req = new Req(request);
        requestLog.add(req.method + " " + request.getPath());
        String version = request.getHeader("Api-Version"), expected = "1";
        for (String v : VERSIONS) {
            String[] parts = v.split(" ");
            if (req.is(parts[0], parts[1])) expected = parts[2];
        }
        if (version != null && !version.equals(expected)) {
            return badRequest("INVALID_VALUE");
        }
        try {
            MockResponse response = account.handle(req);
            if (response == null) response = courses.handle(req);
            if (response == null) response = scheduling.handle(req);
            if (response == null) response = live.handle(req);
            return response != null ? response : status(404);
        } catch (RuntimeException e) {
            return json(500, obj("message", String.valueOf(e)));
        }
    }

    // region helpers shared by the API classes

    /** One request: method, path segments, query, cookies and JSON body. */
    static final class Req {
        final String method, path, host, rawBody;
        final String[] seg;
        final Map<String, String> query = new HashMap<>(), cookies = new HashMap<>();
        final JsonNode body;

        Req(RecordedRequest r) {
            method = r.getMethod();
            String full = r.getPath() == null ? "/" : r.getPath();
            int q = full.indexOf('?');
            path = q < 0 ? full : full.substring(0, q);
            if (q >= 0) {
                for (String pair : full.substring(q + 1).split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            seg = path.substring(1).split("/");
            String h = r.getHeader("Host");
            host = h == null ? "localhost" : h.replaceAll(":\\d+$", "");
            for (String header : r.getHeaders().values("Cookie")) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2) cookies.put(kv[0], kv[1]);
                }
            }
            rawBody = r.getBody().readUtf8();
            body = Json.read(rawBody);
        }

        /** True when the method matches and the path matches the pattern, where * is any segment. */
        boolean is(String m, String pattern) {
            String[] p = pattern.substring(1).split("/");
            if (!method.equals(m) || p.length != seg.length) return false;
            for (int i = 0; i < p.length; i++) {
                if (!p[i].equals("*") && !p[i].equals(seg[i])) return false;
            }
            return true;
        }

        int intQuery(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code).addHeader("Content-Type", "application/json")
                .setBody(Json.write(body));
    }

    /** Error codes carry "{}": java.net gives no error stream for an empty body, where Android gives an empty one, and Volley fails on none. */
    static MockResponse status(int code) {
        return code < 400 ? new MockResponse().setResponseCode(code) : json(code, obj());
    }

    /** 412 with a PreCondition or SessionError body. */
    static MockResponse precondition(String type, Object... more) {
        Map<String, Object> body = obj(more);
        body.put("type", type);
        return json(412, body);
    }

    /** 400 with a BadRequests body. */
    static MockResponse badRequest(String type) {
        return json(400, obj("errors", List.of(obj("type", type))));
    }

    static <T> Map<String, Object> page(String field, List<T> all, Req r) {
        int offset = Math.max(0, r.intQuery("offset", 0));
        int size = Math.max(1, r.intQuery("pageSize", 100));
        List<T> list = all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + size));
        return obj(field, list, "pagingInfo", obj("maxResults", all.size()));
    }

    /** The signed-in user named by the A_T cookie, or null. */
    Model.User user(Req r) {
        String id = tokens.get(r.cookies.get("A_T"));
        return id == null ? null : users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
    }

    // endregion

    // region test-facing accessors

    public synchronized Model.User user(String email) {
        return users.stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    public synchronized Model.Course course(String name) {
        return courseList.stream().filter(c -> c.name.equals(name)).findFirst().orElse(null);
    }

    public synchronized Model.CourseSession courseSession(String name) {
        return courseList.stream().flatMap(c -> c.sessions.stream()).filter(s -> s.name.equals(name)).findFirst().orElse(null);
    }

    public synchronized Model.LiveSession liveSession(String code) {
        return liveSessions.get(code);
    }

    // endregion

    private void seed() {
        Model.User sam = new Model.User("Sam", "Student", "student@example.edu", "password1");
        sam.customId = "S1234567";
        sam.org = new Model.Org();
        sam.org.name = "State University";
        sam.org.lmses.add(obj("id", "lms-1", "name", "Canvas", "url", "https://lms.example/canvas", "username", "sstudent", "lmsConnectionStatus", "CONNECTED"));
        sam.org.lmses.add(obj("id", "lms-2", "name", "Blackboard", "url", "https://lms.example/blackboard", "lmsConnectionStatus", "NOT_CONNECTED"));
        Model.User una = new Model.User("Una", "Unlicensed", "unlicensed@example.edu", "password2");
        una.licensed = false;
        Model.User olly = new Model.User("Olly", "Outsider", "outsider@example.edu", "password3");
        users.addAll(List.of(sam, una, olly));
        account.signInUser = sam;

        Model.Course bio = new Model.Course("Introduction to Biology", "BIO-101");
        bio.latitude = 40.7128;
        bio.longitude = -74.0060;
        bio.maximumDistance = 100.0;
        bio.roster.addAll(List.of(sam.id, una.id));
        Model.Course chem = new Model.Course("General Chemistry", "CHEM-201");
        chem.viewGrades = false;
        chem.roster.add(sam.id);
        courseList.addAll(List.of(bio, chem));
        for (int i = 1; i <= 58; i++) {
            Model.Course c = new Model.Course(String.format("Seminar %02d", i), String.format("SEM-%02d", i));
            c.roster.add(sam.id);
            courseList.add(c);
        }

        for (int week = 3; week >= 1; week--) {
            Model.Attendance a = new Model.Attendance("Lecture " + (4 - week), minutes(-week * 7 * DAY), minutes(-week * 7 * DAY + 60));
            bio.attendance.add(a);
        }
        bio.attendance.get(0).status.put(sam.id, "PRESENT");
        bio.attendance.get(0).checkIns.put(sam.id, new Date(bio.attendance.get(0).start.getTime() + 300000));
        bio.attendance.get(2).status.put(sam.id, "EXCUSED");
        bio.attendance.add(new Model.Attendance("Lecture 4", minutes(-10), minutes(50)));
        chem.attendance.add(new Model.Attendance("Lab 1", minutes(-7 * DAY), minutes(-7 * DAY + 90)));
        chem.attendance.get(0).status.put(sam.id, "PRESENT");
        chem.attendance.add(new Model.Attendance("Lab 2", minutes(-5), minutes(55)));

        Model.CourseSession quiz = courseSession(bio, "Quiz 1", -DAY, 7 * DAY);
        quiz.firstNamePrompt = "REQUIRED";
        quiz.lastNamePrompt = "OPTIONAL";
        quiz.questions.addAll(SchedulingApi.allTypes(this));
        Model.CourseSession upcoming = courseSession(bio, "Quiz 2", 2 * DAY, 9 * DAY);
        upcoming.questions.addAll(SchedulingApi.allTypes(this).subList(0, 3));
        Model.CourseSession homework = courseSession(bio, "Homework 1", -DAY, 3 * DAY);
        homework.requireLogin = true;
        homework.questions.addAll(SchedulingApi.allTypes(this).subList(2, 6));
        Model.CourseSession done = courseSession(bio, "Quiz 0", -14 * DAY, -7 * DAY);
        done.questions.addAll(SchedulingApi.allTypes(this));
        scheduling.seedAnswers(done, sam, i -> i % 3 != 1);
        scheduling.seedAnswers(done, una, i -> false);
        Model.CourseSession lab = courseSession(chem, "Lab Quiz", -10 * DAY, -3 * DAY);
        lab.questions.addAll(SchedulingApi.allTypes(this).subList(0, 4));
        scheduling.seedAnswers(lab, sam, i -> true);

        live.seed(sam, una);
    }

    private Model.CourseSession courseSession(Model.Course course, String name, long startMinutes, long endMinutes) {
        Model.CourseSession s = new Model.CourseSession();
        s.course = course;
        s.name = name;
        s.id = java.util.UUID.nameUUIDFromBytes(("session:" + name).getBytes());
        s.start = minutes(startMinutes);
        s.end = minutes(endMinutes);
        course.sessions.add(s);
        return s;
    }

    /** Starts the stub on the given port (default 8443) and prints what it holds. */
    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        stub.start();
        System.out.println("Stub service on " + stub.baseUrl("api.vendor.example") + " (loopback)");
        System.out.println("Region list: " + stub.baseUrl("api.vendor.example") + "/api/region");
        stub.users.forEach(u -> System.out.println("User " + u.email + " / " + u.password + (u.licensed ? "" : " (unlicensed)")));
        stub.liveSessions.values().forEach(s -> System.out.println("Live session " + s.code + ": " + s.name + ", " + s.state));
        for (Model.Course c : stub.courseList.subList(0, 2)) {
            System.out.println("Course " + c.id + " " + c.name);
            c.sessions.forEach(s -> System.out.println("  Scheduled session " + s.id + " " + s.name + ", " + s.state()));
        }
        Thread.currentThread().join();
    }
}
