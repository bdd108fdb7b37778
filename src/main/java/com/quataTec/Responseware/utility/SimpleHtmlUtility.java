/*
 * Builds HTML strings for display. wrapHtml places a body fragment in a full document with fixed
 * text and image styles. It adds dark-mode colors, centering, and Prism syntax-highlighting theme,
 * styles and scripts only when they are needed. buildSimpleHtml renders a question with its
 * answers, and optionally matching items, as escaped table markup. It writes every row through
 * appendAnswers and appendMatches, which share one row layout and append into the caller's
 * builder. Both public builders read dark mode from MainApplication with the given Context.
 */
package com.quataTec.Responseware.utility;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.entities.session.TransmitAnswer;
import com.quataTec.Responseware.entities.session.polling.question.Matching;

import java.util.List;

public class SimpleHtmlUtility {
    private static final String TAG = SimpleHtmlUtility.class.getSimpleName();

    //HTML Style Constants
    private static final String CENTER_STYLE = " html { display:table; width:100%; table-layout: fixed; } body { display:table-cell; text-align:center; vertical-align:middle; } ";
    private static final String TEXT_STYLE = " * { margin-top: 0px; margin-bottom: 0px; word-wrap: break-word; } ";
    private static final String IMG_STYLE = " img { display:block; max-width: 100%; height: auto; } ";
    private static final String CODE_BLOCK_STYLE = " code { white-space: pre-wrap !important; word-break: break-all; } ";
    private static final String DARK_MODE_STYLE = " body { background-color: #1C1C1E; color: white; } ";
    /**
     * Fixed layout takes column widths from styles rather than cell content, so long text wraps
     * instead of widening the table.
     */
    private static final String TABLE_STYLE = "width: 100%; table-layout: fixed;";
    /**
     * Narrow right-aligned column for short bullet labels such as "A.", kept at the top of tall
     * rows.
     */
    private static final String BULLET_STYLE = "text-align: right; vertical-align: top; width: 1.3em;";
    private static final String ANSWER_STYLE = "vertical-align: top;";

    //Prism Constants
    private static final String PRISM_LIGHT_THEME_LINK = "<link href=\"https://cdnjs.cloudflare.com/ajax/libs/prism/1.17.1/themes/prism.min.css\" rel=\"stylesheet\"/>";
    private static final String PRISM_DARK_THEME_LINK = "<link href=\"https://cdnjs.cloudflare.com/ajax/libs/prism/1.17.1/themes/prism-tomorrow.min.css\" rel=\"stylesheet\"/>";
    private static final String PRISM_CORE_SCRIPT = "<script src=\"https://cdnjs.cloudflare.com/ajax/libs/prism/1.17.1/components/prism-core.min.js\"></script>";
    private static final String PRISM_AUTOLOADER_SCRIPT = "<script src=\"https://cdnjs.cloudflare.com/ajax/libs/prism/1.17.1/plugins/autoloader/prism-autoloader.min.js\"></script>";

    /**
     * Same as the three-argument form with centering turned off.
     */
    public static String wrapHtml(Context context, @NonNull String body) {
        return wrapHtml(context, body, false);
    }

    public static String wrapHtml(Context context, @NonNull String body, boolean shouldCenterText) {
        StringBuilder sb = new StringBuilder();

        sb.append("<html><head>");

        //check if there are code blocks, if not, don't add these extra scripts
        boolean hasCodeBlock = body.contains("</code>");
        boolean inDarkMode = MainApplication.isInDarkMode(context);

        // The theme stylesheet is dark or light to match DARK_MODE_STYLE's background.
        if (hasCodeBlock) {
            if (inDarkMode) {
                sb.append(PRISM_DARK_THEME_LINK);
            } else {
                sb.append(PRISM_LIGHT_THEME_LINK);
            }
        }

        //Add default styles
        sb.append("<style>");
        sb.append(TEXT_STYLE);
        sb.append(IMG_STYLE);

        //Add other optional styles
        if (inDarkMode) {
            sb.append(DARK_MODE_STYLE);
        }
        if (shouldCenterText) {
            sb.append(CENTER_STYLE);
        }
        if (hasCodeBlock) {
            sb.append(CODE_BLOCK_STYLE);
        }

        sb.append("</style>");
        sb.append("</head>");

        sb.append("<body>");
        // The body is inserted as-is, not escaped, so callers pass ready markup.
        sb.append(body);

        // The scripts go after the body content so the code elements are already parsed when they
        // load; the autoloader fetches language grammars as needed.
        if (hasCodeBlock) {
            //load the Prism scripts for syntax highlighting
            sb.append(PRISM_CORE_SCRIPT);
            sb.append(PRISM_AUTOLOADER_SCRIPT);
        }

        sb.append("</body>");
        sb.append("</html>");

        return sb.toString();
    }

    /**
     * Returns a div fragment rather than a full document. When matches is non-empty and answers is
     * non-null, matches and answers sit side by side in two floated 45% columns. Otherwise answers
     * alone fill one column, and a null answers list yields an empty inner div. The question and
     * all cell texts are HTML-escaped.
     */
    public static String buildSimpleHtml(Context context, String question, List<TransmitAnswer> answers, List<Matching> matches) {
        // The fallback holds only a style block, with the dark colors when dark mode is on. It is
        // returned only if building the fragment throws.
        String fallbackText = "<style>";

        if (MainApplication.isInDarkMode(context)) fallbackText += DARK_MODE_STYLE;

        fallbackText += "</style>";

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<div>");
            // A null or empty question adds no div.
            if (!TextUtils.isEmpty(question)) {
                sb.append("<div>").append(TextUtils.htmlEncode(question)).append("</div>");
            }

            if (matches != null && matches.size() > 0 && answers != null) {
                sb.append("<div style=\"word-wrap: break-word;\">");
                    sb.append("<div style=\"float: left; width: 45%; padding-right: 10px;\">");
                        // The matches column comes first, on the left, padded 10px from the
                        // answers column.
                        sb = appendMatches(sb, matches);
                    sb.append("</div>");
                    sb.append("<div style=\"float: left; width: 45%;\">");
                        sb = appendAnswers(sb, answers);
                    sb.append("</div>");
                sb.append("</div>");
            } else {
                sb.append("<div>");
                    if (answers != null) {
                        sb = appendAnswers(sb, answers);
                    }
                sb.append("</div>");
            }

            sb.append("</div>");
            return sb.toString();

        } catch (Exception e) {
            Loggable.logException(TAG, e);
        }

        return fallbackText;
    }

    /**
     * Writes one two-cell row per answer into sb and returns the same builder. The first cell
     * holds the display value plus a period, so "B" becomes "B.", and the second holds the escaped
     * answer text. Empty values still emit their cell so the columns stay aligned.
     */
    private static StringBuilder appendAnswers(StringBuilder sb, List<TransmitAnswer> answers) {
        sb.append("<table style=\"").append(TABLE_STYLE).append("\"><tbody>");
        for (TransmitAnswer answer : answers) {
            sb.append("<tr>");
            if (TextUtils.isEmpty(answer.getDisplayValue())) {
                sb.append("<td style=\"").append(BULLET_STYLE).append("\"></td>");
            } else {
                sb.append("<td style=\"")
                        .append(BULLET_STYLE)
                        .append("\">").append(TextUtils.htmlEncode(answer.getDisplayValue())).append(".").append("</td>");
            }
            if (TextUtils.isEmpty(answer.getText())) {
                sb.append("<td style=\"")
                        .append(ANSWER_STYLE)
                        .append("\"></td>");
            } else {
                sb.append("<td style=\"")
                        .append(ANSWER_STYLE)
                        .append("\">")
                        .append(TextUtils.htmlEncode(answer.getText()))
                        .append("</td>");
            }
            sb.append("</tr>");
        }
        sb.append("</tbody></table>");
        return sb;
    }

    /**
     * Mirrors appendAnswers for matching items, using bullet text and display text with the same
     * cell styles.
     */
    private static StringBuilder appendMatches(StringBuilder sb, List<Matching> matches) {
        sb.append("<table style=\"").append(TABLE_STYLE).append("\"><tbody>");
        for (Matching match : matches) {
            sb.append("<tr>");
            if (TextUtils.isEmpty(match.getBulletText())) {
                sb.append("<td style=\"").append(BULLET_STYLE).append("\"></td>");
            } else {
                sb.append("<td style=\"")
                        .append(BULLET_STYLE)
                        .append("\">").append(TextUtils.htmlEncode(match.getBulletText())).append(".").append("</td>");
            }
            if (TextUtils.isEmpty(match.getDisplayText())) {
                sb.append("<td style=\"")
                        .append(ANSWER_STYLE)
                        .append("\"></td>");
            } else {
                sb.append("<td style=\"")
                        .append(ANSWER_STYLE)
                        .append("\">")
                        .append(TextUtils.htmlEncode(match.getDisplayText()))
                        .append("</td>");
            }
            sb.append("</tr>");
        }
        sb.append("</tbody></table>");
        return sb;
    }
}
