package com.quataTec.Responseware.entities.session.review;

import android.content.Context;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.CorrectAnswerRect;
import com.quataTec.Responseware.entities.session.TransmitAnswer;
import com.quataTec.Responseware.entities.session.polling.question.Coordinates;
import com.quataTec.Responseware.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Class that defines the question entity
 */
public class Question {
    private UUID id;
    private String text;
    private String html;
    private boolean isAnonymous;
    /**
     * Defaults to an empty string, and lists default to empty, so readers can skip null checks
     * unless a setter passes null.
     */
    private String commentLabel = "";
    private QuestionType type;
    private ScoringType scoringType;
    private Double minimumValue;
    private Double maximumValue;
    private boolean caseSensitive;
    private List<String> keywords = new ArrayList<>();
    private Double numericResponse;
    private Float possibleScore;
    private Float score;
    private List<TransmitAnswer> answers = new ArrayList<>();
    /**
     * Boxed so that null can mean not graded; the icon, color and description methods depend on
     * this three-way state.
     */
    private Boolean isCorrect;
    private String comment = "";
    private List<String> responseTransmitValues = new ArrayList<>(); //Contains Multiple Choice/Multiple Response answer IDs
    private List<CorrectAnswerRect> correctAnswerRectangles = new ArrayList<>();
    private String imageUrl;
    private Coordinates pointResponse;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public boolean getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public String getCommentLabel() {
        return commentLabel;
    }

    public void setCommentLabel(String commentLabel) {
        this.commentLabel = commentLabel;
    }

    public QuestionType getType() {
        return type;
    }

    public void setType(QuestionType type) {
        this.type = type;
    }

    public ScoringType getScoringType() {
        return scoringType;
    }

    public void setScoringType(ScoringType scoringType) {
        this.scoringType = scoringType;
    }

    public Double getMinimumValue() {
        return minimumValue;
    }

    public void setMinimumValue(Double minimumValue) {
        this.minimumValue = minimumValue;
    }

    public Double getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(Double maximumValue) {
        this.maximumValue = maximumValue;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public Double getNumericResponse() {
        return numericResponse;
    }

    public void setNumericResponse(Double numericResponse) {
        this.numericResponse = numericResponse;
    }

    public Float getPossibleScore() {
        return possibleScore;
    }

    public void setPossibleScore(Float possibleScore) {
        this.possibleScore = possibleScore;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public List<TransmitAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<TransmitAnswer> answers) {
        this.answers = answers;
    }

    public Boolean getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(Boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<String> getResponseTransmitValues() {
        return responseTransmitValues;
    }

    public void setResponseTransmitValues(List<String> responseTransmitValues) {
        this.responseTransmitValues = responseTransmitValues;
    }

    public List<CorrectAnswerRect> getCorrectAnswerRectangles() {
        return correctAnswerRectangles;
    }

    public void setCorrectAnswerRectangles(List<CorrectAnswerRect> correctAnswerRectangles) {
        this.correctAnswerRectangles = correctAnswerRectangles;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Coordinates getPointResponse() {
        return pointResponse;
    }

    public void setPointResponse(Coordinates pointResponse) {
        this.pointResponse = pointResponse;
    }

    /**
     * Determines if the Question has Responses, which is important to determining the Response Status
     * @return true if the Question has an answer
     */
    public boolean hasResponses() {
        // Any one of selected answer ids, a numeric value or a point counts as a response; a null
        // or empty id list alone does not.
        if (this.getResponseTransmitValues() != null && !this.getResponseTransmitValues().isEmpty()) {
            return true;
        } else if (this.getNumericResponse() != null) {
            return true;
        } else if(this.getPointResponse() != null) {
            return true;
        }
        return false;
    }

    /**
     * Determines if the Question has any possible correct answer data
     * @return true if the Question has known correct answers.
     */
    public boolean hasCorrectResponses() {
        // Throws if answers has been set to null, and unboxes getIsCorrect, which also throws if
        // it is null.
        for (TransmitAnswer transmitAnswer : this.getAnswers()) {
            if (transmitAnswer.getIsCorrect()) {
                return true;
            }
        }
        // Both bounds must be present; a single bound does not count as correct data here,
        // although getCorrectAnswers still lists it.
        if (this.getMinimumValue() != null && this.getMaximumValue() != null) {
            return true;
        } else if (this.getKeywords() != null && !this.getKeywords().isEmpty()) {
            return true;
        }
        else if (this.getCorrectAnswerRectangles() != null && !this.getCorrectAnswerRectangles().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Gets the user's answer to the question in a readable form
     * @return the answer to the question as a string
     */
    public String getResponseText() {
        StringBuilder responseString = new StringBuilder();
        //If there is a numeric response, then that is the answer to the question
       if (this.getNumericResponse() != null) {
            responseString.append(StringUtility.getNumberAsString(this.getNumericResponse()));
        //If there is no numeric response, then get the text or letter of the answers
        } if (responseString.toString().isEmpty()) {
            int selectedAnswerCounter = 0;
            //Multiple Responses
            for (String responseAnswer : this.getResponseTransmitValues()) {
                //If no Answernames are present, then the transmitValue of the Answer is the Response.
                if (this.getAnswers() == null || this.getAnswers().isEmpty()) {
                    // With no answer definitions, only the first transmit value is shown and the
                    // loop stops.
                    responseString.append(responseAnswer);
                    break;
                }
                if (selectedAnswerCounter != 0) {
                    responseString.append(", ");
                }
                // answerIndex counts positions in the answers list, so the letter fallback follows
                // list order: index 0 gives the first capital letter, 2 the third.
                int answerIndex = 0;
                for (TransmitAnswer answer : this.getAnswers()) {
                    if (answer.getTransmitValue().equals(responseAnswer)) {
                        //If the AnswerDisplay text box was used, return that as the response
                        if (answer.getDisplayValue() != null && !answer.getDisplayValue().isEmpty()) {
                            responseString.append(answer.getDisplayValue());
                            //Otherwise, return the capital alphabetical character that matches the
                            //index of the answer in the question.
                        } else {
                            responseString.append(StringUtility.getCapitalLetterByInt(answerIndex));
                        }
                        break;
                    }
                    answerIndex++;
                }
                // Also counts ids that match no answer, so such an id adds a separator but no
                // text, giving output like "A, , C".
                selectedAnswerCounter++;
            }
        }
        return responseString.toString();
    }

    /**
     * Gets all possible correct answers to the question
     * @return A list of the correct answers, as strings
     */
    public List<String> getCorrectAnswers() {
        List<String> correctAnswers = new ArrayList<>();
        for (TransmitAnswer answer : this.getAnswers()) {
            if (answer.getIsCorrect()) {
                // Uses the answer text, while getCorrectResponseText uses the display value or a
                // letter.
                correctAnswers.add(answer.getText());
            }
        }
        // Keywords are used only when no answer is marked correct.
        if (correctAnswers.isEmpty() && this.getKeywords() != null) {
            correctAnswers.addAll(this.getKeywords());
        }
        if (correctAnswers.isEmpty()) {
            // A true range prints as "min - max", for example 2.0 and 5.0 give "2 - 5" through
            // getNumberAsString. Equal bounds fall through and print a single value.
            if (this.hasMinMax() && !this.getMinimumValue().equals(this.getMaximumValue())) {
                correctAnswers.add(StringUtility.getNumberAsString(this.getMinimumValue()) +
                        " - " + StringUtility.getNumberAsString(this.getMaximumValue()));
            } else if (this.getMinimumValue() != null) {
                correctAnswers.add(StringUtility.getNumberAsString(this.getMinimumValue()));
            } else if (this.getMaximumValue() != null) {
                correctAnswers.add(StringUtility.getNumberAsString(this.getMaximumValue()));
            }
        }
        return correctAnswers;
    }

    /**
     * Gets all correct answers to the question in a readable format
     * @return A string of the correct responses
     */
    public String getCorrectResponseText() {
        StringBuilder correctResponses = new StringBuilder();
        // The loop index gives the fallback letter, so it matches positions in getResponseText.
        for (int i = 0; i < this.getAnswers().size(); i++) {
            TransmitAnswer answer = this.getAnswers().get(i);
            if (answer.getIsCorrect()) {
                if (!correctResponses.toString().isEmpty()) {
                    correctResponses.append(", ");
                }
                if (answer.getDisplayValue() != null && !answer.getDisplayValue().isEmpty()) {
                    correctResponses.append(answer.getDisplayValue());
                } else {
                    correctResponses.append(StringUtility.getCapitalLetterByInt(i));
                }
            }
        }
        if (correctResponses.toString().isEmpty() && this.getKeywords() != null) {
            for (String correctTextAnswer : this.getKeywords()) {
                if (!correctResponses.toString().isEmpty()) {
                    correctResponses.append(", ");
                }
                correctResponses.append(correctTextAnswer);
            }
        }
        // Only an exact value (min equal to max) is shown here; a real range gives no text, unlike
        // getCorrectAnswers.
        if (correctResponses.toString().isEmpty() && this.hasMinMax()
                && this.getMaximumValue().equals(this.getMinimumValue())) {
            correctResponses.append(StringUtility.getNumberAsString(this.getMinimumValue()));
        }
        return correctResponses.toString();
    }

    /**
     * Checks if a Question has both a Minimum Value and a Maximum Value
     * @return true if MinimumValue and MaximumValue are not null
     */
    public boolean hasMinMax() {
        return this.getMaximumValue() != null && this.getMinimumValue() != null;
    }

    /**
     * Gets the application of the correct/incorrect/etc. icon
     * @return the R id of the Drawable icon
     */
    public int getIconId() {
        // Info slides and anonymous questions return 0, meaning no icon. The same order of checks
        // is repeated in getColorId and getIconDescriptionId and must stay aligned.
        if (this.getType() == QuestionType.INFO_SLIDE || this.getIsAnonymous()) { return 0;}
        else if (this.getIsCorrect() != null) {
            if (this.getIsCorrect()) { return R.drawable.ic_circle_check;}
            else { return R.drawable.ic_circle_times;}
        }
        else if (this.hasResponses()) { return R.drawable.ic_circle_filled;}
        else { return R.drawable.ic_circle_empty; }
    }

    /**
     * Gets the applicable color for the icon based on correct/incorrect/etc.
     * @return the R id of the color
     */
    public int getColorId() {
        if (this.getType() == QuestionType.INFO_SLIDE || this.getIsAnonymous()) { return 0;}
        else if (this.getIsCorrect() != null) {
            if (this.getIsCorrect()) { return R.color.light_green;}
            else { return R.color.light_red;}
        }
        else if (this.hasResponses()) { return R.color.color_primary_variant;}
        else { return R.color.text_color_standard;}
    }

    /**
     * Gets the String id for the applicable icon content description based on icon
     * @return the R id of the content description
     */
    public int getIconDescriptionId() {
        if (this.getType() == QuestionType.INFO_SLIDE || this.getIsAnonymous()) { return 0;}
        else if (this.getIsCorrect() != null) {
            if (this.getIsCorrect()) { return R.string.content_description_correct_icon;}
            else { return R.string.content_description_incorrect_icon;}
        }
        else if (this.hasResponses()) { return R.string.content_description_answered_icon;}
        else { return R.string.content_description_unanswered_icon;}
    }

    /**
     * Gets the application of the text for scoring the Question
     * @param context to retrieve Strings
     * @return the formatted score
     */
    public String getScoreText(Context context) {
        // An empty string hides the score. When only one of the two values is present, both show
        // "-".
        if (this.getType() == QuestionType.INFO_SLIDE || this.getIsAnonymous()) { return "";}
        String score = "-";
        String possibleScore = "-";
        if (this.getScore() != null && this.getPossibleScore() != null) {
            // "0.#" keeps at most one decimal, so 2.25 shows as "2.2" (half-even rounding) and 3.0
            // shows as "3".
            DecimalFormat df  = new DecimalFormat("0.#");
            score = df.format(this.getScore());
            possibleScore = df.format(this.getPossibleScore());
        }
        return context.getString(R.string.polling_points, score, possibleScore);
    }

    /**
     * Method to determine if an Answer was selected as part of the Response
     * @param answerIndex the position of the Answer in the Question's list
     * @return whether or not the Answer was selected
     */
    public boolean isSelectedAnswer(int answerIndex) {
        // A negative index is not guarded and throws from get.
        if (this.getAnswers() != null && answerIndex < this.getAnswers().size()) {
            TransmitAnswer answer = this.getAnswers().get(answerIndex);
            if (getResponseTransmitValues() != null && getResponseTransmitValues().contains(answer.getTransmitValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method to determine if an Answer is a correct Answer
     * @param answerIndex the position of the Answer in the Question's list
     * @return whether or not the Answer was correct
     */
    public boolean isCorrectAnswer(int answerIndex) {
        if (this.getAnswers() != null && answerIndex < this.getAnswers().size()) {
            // Unboxes getIsCorrect, so a null flag throws.
            return this.getAnswers().get(answerIndex).getIsCorrect();
        }
        return false;
    }
}
