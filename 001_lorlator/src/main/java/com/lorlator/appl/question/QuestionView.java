package com.lorlator.appl.question;

import com.lorlator.appl.question.type.QuestionType;

/** A question as an exam shows it: its id, text and definition. */
public class QuestionView {

    /** What defines the question: its type. */
    public static final class Definition {

        private final QuestionType type;

        public Definition(QuestionType type) {
            this.type = type;
        }

        public QuestionType getType() {
            return type;
        }
    }

    private final String id;

    private final String text;

    private final Definition definition;

    public QuestionView(String id, String text, Definition definition) {
        this.id = id;
        this.text = text;
        this.definition = definition;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Definition getDefinition() {
        return definition;
    }
}
