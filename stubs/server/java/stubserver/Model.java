// Stand-in for the app's cloud service, written for this project's tests from the app's callers.
package stubserver;

import okhttp3.WebSocket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The stub's in-memory state. Fields are public so tests can read and adjust them. */
public final class Model {
    private Model() {
    }

    public static class User {
        public String id, firstName, lastName, preferredName, email, customId, password;
        public String timeZone = "America/New_York", language = "en";
        public Org org;
        public boolean licensed = true;
        public Map<String, Object> settings;
        public final List<String> devices = new ArrayList<>();

        public User(String firstName, String lastName, String email, String password) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.password = password;
            this.id = UUID.nameUUIDFromBytes(("user:" + email).getBytes()).toString();
        }
    }

    public static class Org {
        public String id = UUID.randomUUID().toString(), name, customIdLabel = "Student ID";
        public final List<Map<String, Object>> lmses = new ArrayList<>();
    }

    public static class Course {
        public UUID id;
        public String name, sectionCode, instructor = "Dr. Ada Byron";
        public boolean viewGrades = true, viewContent = true;
        /** Check-in location; null latitude means no location is required. */
        public Double latitude, longitude, maximumDistance;
        public final Set<String> roster = new HashSet<>();
        public final List<Attendance> attendance = new ArrayList<>();
        public final List<CourseSession> sessions = new ArrayList<>();

        public Course(String name, String sectionCode) {
            this.name = name;
            this.sectionCode = sectionCode;
            this.id = UUID.nameUUIDFromBytes(("course:" + name).getBytes());
        }
    }

    public static class Attendance {
        public UUID id = UUID.randomUUID();
        public String name;
        public Date start, end;
        /** User id to ABSENT, PRESENT or EXCUSED; a missing entry counts as ABSENT once started. */
        public final Map<String, String> status = new HashMap<>();
        public final Map<String, Date> checkIns = new HashMap<>();

        public Attendance(String name, Date start, Date end) {
            this.name = name;
            this.start = start;
            this.end = end;
        }

        public String state() {
            long now = System.currentTimeMillis();
            return now < start.getTime() ? "NOT_STARTED" : now < end.getTime() ? "OPEN" : "CLOSED";
        }
    }

    /** A scheduled (asynchronous) session of a course. */
    public static class CourseSession {
        public UUID id = UUID.randomUUID();
        public Course course;
        public String name, firstNamePrompt = "HIDDEN", lastNamePrompt = "HIDDEN", emailPrompt = "HIDDEN";
        public Date start, end;
        public boolean requireLogin;
        public final List<SQuestion> questions = new ArrayList<>();
        /** Keyed by user id, or by the guest cookie value for guests. */
        public final Map<String, SParticipant> participants = new LinkedHashMap<>();

        public String state() {
            long now = System.currentTimeMillis();
            return now < start.getTime() ? "NOT_STARTED" : now < end.getTime() ? "OPEN" : "CLOSED";
        }

        public SQuestion question(UUID questionId) {
            return questions.stream().filter(q -> q.id.equals(questionId)).findFirst().orElse(null);
        }
    }

    /** A scheduled question; type and scoring use the scheduling QuestionType and ScoringType names. */
    public static class SQuestion {
        public UUID id = UUID.randomUUID();
        public String type, scoring, text, commentLabel, imageUrl;
        public double points = 1;
        public final List<Answer> answers = new ArrayList<>();
        public List<String> keywords;
        public boolean caseSensitive, anonymous;
        public Double min, max;
        /** Correct hotspot rectangle: left, top, right, bottom. */
        public float[] rect;
        public int maxLength = 500;

        public SQuestion(String type, String scoring, String text) {
            this.type = type;
            this.scoring = scoring;
            this.text = text;
        }

        public SQuestion answers(String correct, String... texts) {
            for (String t : texts) {
                Answer a = new Answer();
                a.text = t;
                a.correct = Arrays.asList(correct.split("\\|")).contains(t);
                answers.add(a);
            }
            return this;
        }

        public boolean hasKey() {
            return answers.stream().anyMatch(a -> a.correct) || keywords != null || min != null || max != null || rect != null;
        }
    }

    public static class Answer {
        public UUID id = UUID.randomUUID();
        public String text;
        public boolean correct;
    }

    public static class SParticipant {
        public String key, userId, firstName, lastName, email;
        public boolean submitted;
        public Date joined = new Date(), submittedAt;
        public final Map<UUID, SResponse> responses = new LinkedHashMap<>();
    }

    public static class SResponse {
        public List<UUID> choices;
        public String text, comment;
        public Double numeric;
        public Float x, y;
    }

    /** A live polling session, addressed by its session code. */
    public static class LiveSession {
        public String code, name, application = "POINTSOLUTIONS", messagingMode = "ENABLED";
        public String firstNamePrompt = "HIDDEN", lastNamePrompt = "HIDDEN", emailPrompt = "HIDDEN", userIdPrompt = "HIDDEN";
        public boolean requireLogin, requireLicense, closed;
        public int maxParticipants = 500;
        /** User ids allowed to join; null lets anyone in. */
        public Set<String> roster;
        /** The current BundleMessageType name and its message. */
        public String state = "WAITING", message = "Waiting for the presenter to start polling.";
        public LiveQuestion current;
        public boolean correctShown, resultsShown;
        public final Map<String, LiveQuestion> bank = new LinkedHashMap<>();
        public SelfPacedTest test;
        public final Map<String, LiveParticipant> participants = new LinkedHashMap<>();
        /** Messages participants sent: maps with deviceId, to (presenter or session) and message. */
        public final List<Map<String, Object>> received = new ArrayList<>();

        public LiveSession(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public LiveQuestion question(String id) {
            LiveQuestion q = bank.get(id);
            if (q == null && test != null) {
                q = test.questions.stream().filter(t -> t.id.equals(id)).findFirst().orElse(null);
            }
            return q;
        }
    }

    /** A live question; type uses the polling QuestionType names. */
    public static class LiveQuestion {
        public String id = UUID.randomUUID().toString(), type, text, imageUrl;
        public String responseType = "ALPHA_NUMERIC";
        public int responseLimit = 1, length = 100;
        public boolean firstResponseOnly, allowDuplicates, anonymous;
        /** Display value, transmit value, text; correct holds the transmit values of the right answers. */
        public final List<String[]> answers = new ArrayList<>();
        public final Set<String> correct = new HashSet<>();
        public List<String> keywords;
        public Double min, max;
        public float[] rect;

        public LiveQuestion(String id, String type, String text) {
            this.id = id;
            this.type = type;
            this.text = text;
        }

        public LiveQuestion answers(String correctTexts, String... texts) {
            for (int i = 0; i < texts.length; i++) {
                String display = String.valueOf((char) ('A' + i));
                answers.add(new String[]{display, String.valueOf(i + 1), texts[i]});
                if (Arrays.asList(correctTexts.split("\\|")).contains(texts[i])) {
                    correct.add(String.valueOf(i + 1));
                }
            }
            return this;
        }

        public String html() {
            return "<html><body><p>" + text + "</p></body></html>";
        }
    }

    public static class SelfPacedTest {
        public String versionListId = UUID.randomUUID().toString(), versionId = UUID.randomUUID().toString();
        public String name, description = "Answer every question, then submit.";
        public final List<LiveQuestion> questions = new ArrayList<>();
    }

    public static class LiveParticipant {
        public String deviceId = UUID.randomUUID().toString(), userId, firstName, lastName, email, customUserId;
        public LiveSession session;
        /** Set by the connect call (POST participants); left by the leave call. */
        public boolean connected, left, finalSubmitted;
        public final Map<String, List<String>> responses = new LinkedHashMap<>();
        public final Map<String, float[]> hotspots = new LinkedHashMap<>();
        public final Map<String, List<String>> selfPaced = new LinkedHashMap<>();
        public final List<Map<String, Object>> focusReports = new ArrayList<>();
        public final List<String> acks = new ArrayList<>(), sentBundles = new ArrayList<>();
        public final Map<String, String> unacked = new LinkedHashMap<>();
        public int heartbeats, continueCalls;
        public WebSocket socket;
    }
}
