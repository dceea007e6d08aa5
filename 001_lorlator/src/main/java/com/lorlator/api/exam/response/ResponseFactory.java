/*
 * Builds JSON and page parts about exam attempts. buildExamJson walks the session's items and
 * their choices in order, looking each question up by id in the given map, and adds the score
 * summary only when one is given. buildQuestionEntries turns the same kind of map into named
 * entries.
 */
package com.lorlator.api.exam.response;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlator.api.attempt.ScoreSummary;
import com.lorlator.appl.exam.AnswerChoice;
import com.lorlator.appl.exam.AnswerItem;
import com.lorlator.appl.exam.Exam;
import com.lorlator.appl.exam.ExamSession;
import com.lorlator.appl.question.QuestionView;
import com.lorlator.archive.NamedEntry;
import com.lorlator.core.ContextManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/** Builds the API's answers about exam attempts. */
public final class ResponseFactory {

    /**
     * Static helpers only.
     */
    private ResponseFactory() {
    }

    /**
     * The attempt as JSON: the exam, the session and its score, the questions of each item, whether answers may be
     * left out, the launch address and, once submitted, the score summary.
     */
    public static JsonObject buildExamJson(Exam exam, float score, ExamSession session, Map<String, QuestionView> items,
            ResourceBundle messages, ScoreSummary summary, boolean answersOptional, String launchUrl) {
        JsonObject json = new JsonObject();
        json.addProperty("exam", exam.getTitle());
        json.addProperty("session", session.getId());
        json.addProperty("score", score);
        json.addProperty("answersOptional", answersOptional);
        json.addProperty("launchUrl", launchUrl);
        // Items become an array of arrays: one inner array per item, one object per choice.
        JsonArray itemArray = new JsonArray();
        for (AnswerItem item : session.getItems()) {
            JsonArray questions = new JsonArray();
            for (AnswerChoice choice : item.getChoices()) {
                // A question missing from the map still gets an entry, with null text.
                QuestionView question = items.get(choice.getQuestionId());
                JsonObject q = new JsonObject();
                q.addProperty("id", choice.getQuestionId());
                q.addProperty("text", question == null ? null : question.getText());
                questions.add(q);
            }
            itemArray.add(questions);
        }
        json.add("items", itemArray);
        // Without a summary, totalPoints, result and questionScores are left out; a just-started
        // attempt then carries only exam, session, score, answersOptional, launchUrl and items.
        if (summary != null) {
            json.addProperty("totalPoints", summary.getTotalPoints());
            json.addProperty("result", summary.getScore());
            JsonArray scores = new JsonArray();
            for (double s : summary.getQuestionScores()) {
                scores.add(s);
            }
            json.add("questionScores", scores);
        }
        return json;
    }

    /** A page part for each question, named by its id, with its text. */
    public static List<NamedEntry> buildQuestionEntries(ContextManager services, Map<String, QuestionView> items) {
        List<NamedEntry> entries = new ArrayList<NamedEntry>();
        for (Map.Entry<String, QuestionView> e : items.entrySet()) {
            // The text is read once here, so each entry's supplier returns the value as it was
            // when the list was built.
            final String text = e.getValue() == null ? null : e.getValue().getText();
            // Names and order follow the map's own iteration order.
            entries.add(new NamedEntry(e.getKey(), () -> text));
        }
        return entries;
    }
}
