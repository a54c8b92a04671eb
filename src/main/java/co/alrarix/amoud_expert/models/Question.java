/*
 * Describes a titled question made of fields, plus a container for submitted answers. Each Fields
 * entry carries its text, order, type id, name and a force flag, plus an answer string that the
 * caller fills in through setAnswer. Answer pairs a Gson JsonObject of answers with a form string,
 * and both are set through setters.
 */
package co.alrarix.amoud_expert.models;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class Question {
    String title;
    ArrayList<Fields> fields;

    /**
     * The list is stored as given, not copied, so later changes to the caller's list show through
     * getFields.
     */
    public Question(String title, ArrayList<Fields> fields) {
        this.title = title;
        this.fields = fields;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Fields> getFields() {
        return fields;
    }

    public static class Fields {
        String content;
        int order;
        int fieldTypeId;
        String fieldName;
        boolean force;
        String answer;

        /**
         * Starts answer as an empty string, so getAnswer returns "" rather than null until an
         * answer is set.
         */
        public Fields() {
            this.answer = "";
        }

        public Fields(String content, int order, int fieldTypeId, String fieldName, boolean force) {
            this.content = content;
            this.order = order;
            this.fieldTypeId = fieldTypeId;
            this.fieldName = fieldName;
            this.force = force;
            this.answer = "";
        }

        public String getContent() {
            return content;
        }

        public int getOrder() {
            return order;
        }

        public int getFieldTypeId() {
            return fieldTypeId;
        }

        public String getFieldName() {
            return fieldName;
        }

        public boolean isForce() {
            return force;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

    }

    /**
     * Has only the implicit no-arg constructor, so answers and form stay null until their setters
     * run.
     */
    public static class Answer {
        JsonObject answers;
        String form;

        public String getForm() {
            return form;
        }

        public void setForm(String form) {
            this.form = form;
        }

        public JsonObject getAnswers() {
            return answers;
        }

        public void setAnswers(JsonObject answers) {
            this.answers = answers;
        }
    }

}
