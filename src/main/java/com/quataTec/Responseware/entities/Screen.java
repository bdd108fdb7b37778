/*
 * Gathers screen-name strings, grouped by app area into nested constant classes. The live polling
 * Presentation and Review groups also map a Question to a screen name. They check first for
 * content, then the question type, matching entries and response type. Several labels such as
 * MULTIPLE_CHOICE recur across groups with different text, so a name must be taken from the right
 * group.
 */
package com.quataTec.Responseware.entities;

import com.quataTec.Responseware.entities.session.polling.question.Question;
import com.quataTec.Responseware.entities.session.polling.question.ResponseType;

public final class Screen {

	public static final String LANDING = "Landing";
	public static final String SIGN_IN = "Sign In";
	public static final String REGION_SELECT = "Region Selection";
	public static final String JOIN_SESSION = "Join Session";
	public static final String PROFILE = "Profile";
	public static final String EDIT_PROFILE = "Edit Profile";
	public static final String SETTINGS = "Settings";
	public static final String REPORT_AN_ISSUE = "Report an Issue";
	public static final String MAKE_A_SUGGESTION = "Make a Suggestion";
	public static final String ABOUT = "About";
	public static final String ACKNOWLEDGEMENTS = "Acknowledgements";
	public static final String TUTORIAL = "Tutorial";

	/**
	 * Names for self-paced test screens; its question screens use the "Live ... - SelfPaced"
	 * wording.
	 */
	public static final class SelfPaced {
		public static final String TEST_DESCRIPTION = "Test Description";
		public static final String QUESTION_LIST = "Self Paced Question List";
		public static final String HOT_SPOT = "Live Hot Spot - SelfPaced";
		public static final String MULTIPLE_CHOICE = "Live Multiple Choice - SelfPaced";
		public static final String SHORT_ANSWER = "Live Short Answer - SelfPaced";
		public static final String NUMERIC = "Live Numeric - SelfPaced";
		public static final String MATCHING = "Live Matching - SelfPaced";
		public static final String CLOSED = "Self Paced Waiting";
	}

	/**
	 * Scheduled session names, covering error states, session and user info, each question type
	 * and the final thank-you screen.
	 */
	public static final class Scheduling {
		public static final String ERROR_UNKNOWN = "Scheduled Session Error";
		public static final String ERROR_NOT_IN_ROSTER = "Scheduled Session Participant Not In Roster";
		public static final String ERROR_NOT_FOUND = "Scheduled Session Not Found";

		public static final String SESSION_INFO = "Scheduled Session Info";
		public static final String CLOSED = "Scheduled Session Not Open";

		public static final String USER_INFO = "Scheduling Enter User Info";

		public static final String QUESTION_LIST = "Scheduling Question List";
		public static final String TRUE_FALSE = "Scheduled True False";
		public static final String MULTIPLE_CHOICE = "Scheduled Multiple Choice";
		public static final String SHORT_ANSWER = "Scheduled Short Answer";
		public static final String LIKERT_SCALE = "Scheduled Likert Scale";
		public static final String NUMERIC = "Scheduled Numeric";
		public static final String HOT_SPOT = "Scheduled Hot Spot";
		public static final String INFO_SLIDE = "Scheduled Info Slide";

		public static final String THANK_YOU = "Scheduling Thank You";
	}

	/**
	 * Names for completed-session review screens, one per question type plus an error and a
	 * question list screen.
	 */
	public static final class ReviewCompleted {
		public static final String ERROR = "Review Session Error";

		public static final String QUESTION_LIST = "Review Question List";

		public static final String TRUE_FALSE = "Review True False";
		public static final String MULTIPLE_CHOICE = "Review Multiple Choice";
		public static final String SHORT_ANSWER = "Review Short Answer";
		public static final String NUMERIC = "Review Numeric";
		public static final String LIKERT_SCALE = "Review Likert Scale";
		public static final String HOT_SPOT = "Review Hot Spot";
		public static final String INFO_SLIDE = "Review Info Slide";
	}

	/**
	 * Flashcard review names; this group has an OPTIONS screen and no question list.
	 */
	public static final class ReviewFlashcard {
		public static final String ERROR = "Flashcard Session Error";

		public static final String OPTIONS = "Flashcard Options";

		public static final String TRUE_FALSE = "Flashcard True False";
		public static final String MULTIPLE_CHOICE = "Flashcard Multiple Choice";
		public static final String SHORT_ANSWER = "Flashcard Short Answer";
		public static final String NUMERIC = "Flashcard Numeric";
		public static final String LIKERT_SCALE = "Flashcard Likert Scale";
		public static final String HOT_SPOT = "Flashcard Hot Spot";
		public static final String INFO_SLIDE = "Flashcard Info Slide";
	}

	/**
	 * Live polling names; each question screen comes in a Presentation and a Review variant, each
	 * with its own getScreen.
	 */
	public static final class LivePolling {
		public static final String SESSION_INFO = "Live Session Info";
		public static final String CLOSED = "Live Waiting/Not Open";
		public static final String USER_INFO = "Live Enter User Info";
		public static final String MESSAGING = "Messaging";

		public static final class Presentation {
			public static final String NO_CONTENT = "Live No Content - Presentation";
			public static final String MULTIPLE_CHOICE = "Live Multiple Choice - Presentation";
			public static final String SHORT_ANSWER = "Live Short Answer - Presentation";
			public static final String NUMERIC = "Live Numeric - Presentation";
			public static final String MATCHING = "Live Matching - Presentation";
			public static final String HOT_SPOT = "Live Hot Spot - Presentation";
			public static final String INFO_SLIDE = "Live Info Slide - Presentation";

			/**
			 * Picks the presentation screen name for a question, and returns null for any type the
			 * switch does not cover. For example, a TRUE_FALSE question with HTML and two matching
			 * entries gives MATCHING. A TEXT question with a numeric response type gives NUMERIC.
			 */
			public static String getScreen(Question question) {
				// A question counts as having no content only when both the HTML URL and the
				// inline HTML are null; either one alone is enough.
				if (question.getHtmlUrl() == null && question.getHtml() == null) return NO_CONTENT;

				// A null and an empty matching list are treated alike, so choice-style questions
				// then fall back to the multiple choice screen.
				boolean hasEmptyMatching = question.getMatching() == null || question.getMatching().isEmpty();
				switch (question.getType()) {
					case MULTIPLE_CHOICE:
					case TRUE_FALSE:
					case LIKERT_SCALE:
						if (hasEmptyMatching) {
							return MULTIPLE_CHOICE;
						}
						return MATCHING;
					case TEXT:
						// Any response type other than ALPHA_NUMERIC, null included, lands on
						// NUMERIC.
						if (question.getResponseType() == ResponseType.ALPHA_NUMERIC) {
							return SHORT_ANSWER;
						}
						return NUMERIC;
					case HOT_SPOT:
						return HOT_SPOT;
					case INFO_SLIDE:
						return INFO_SLIDE;
				}
				return null;
			}
		}

		public static final class Review {
			public static final String NO_CONTENT = "Live No Content - Review";
			public static final String MULTIPLE_CHOICE = "Live Multiple Choice - Review";
			public static final String SHORT_ANSWER = "Live Short Answer - Review";
			public static final String NUMERIC = "Live Numeric - Review";
			public static final String MATCHING = "Live Matching - Review";
			public static final String HOT_SPOT = "Live Hot Spot - Review";

			/**
			 * Follows the same rules as the presentation mapping, but this group has no info slide
			 * name, so an INFO_SLIDE question with content returns null here.
			 */
			public static String getScreen(Question question) {
				if (question.getHtmlUrl() == null && question.getHtml() == null) return NO_CONTENT;

				boolean hasEmptyMatching = question.getMatching() == null || question.getMatching().isEmpty();
				switch (question.getType()) {
					case MULTIPLE_CHOICE:
					case TRUE_FALSE:
					case LIKERT_SCALE:
						if (hasEmptyMatching) {
							return MULTIPLE_CHOICE;
						}
						return MATCHING;
					case TEXT:
						if (question.getResponseType() == ResponseType.ALPHA_NUMERIC) {
							return SHORT_ANSWER;
						}
						return NUMERIC;
					case HOT_SPOT:
						return HOT_SPOT;
				}
				return null;
			}
		}
	}

	/**
	 * Names for the course and session browsing screens.
	 */
	public static final class Courses {
		public static final String AVAILABLE_SESSIONS = "Available Sessions";
		public static final String COMPLETED_SESSIONS = "Completed Sessions";
		public static final String ATTENDANCE_HISTORY = "Attendance History";

		public static final String UPCOMING_SESSIONS = "Upcoming Sessions";

		public static final String COURSE_LIST = "Courses List";
		public static final String COURSE_OVERVIEW = "Course Overview";
		public static final String SESSION_OVERVIEW = "Session Overview";
	}

}
