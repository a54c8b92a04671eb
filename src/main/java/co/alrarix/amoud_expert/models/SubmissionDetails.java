/*
 * Models one submission in full: its category title, the filled-in form, the requesting user, the
 * chosen services, a status, a bid, an address, service and creation date and time strings, and a
 * set of button flags. Every nested type is a holder read through getters, except Button, which
 * exposes public fields instead. Form nests its own Question type, which holds field-and-answer
 * pairs, each with one Answers value. Nothing here validates, parses or copies its inputs, so
 * dates, times and the bid amount stay as the strings they were given.
 */
package co.alrarix.amoud_expert.models;

import java.util.ArrayList;

public class SubmissionDetails {

    private int id;
    private String category_title;
    private Form form;
    private User user;
    private ArrayList<Service> services;
    private Status status;
    private Bid bid;
    private Address address;
    private String service_date;
    private String service_time;
    private String creation_time;
    private String creation_date;
    private Button buttons;

    /**
     * Stores each argument as passed, and none is checked, so any of them may be null. The
     * services list is kept by reference.
     */
    public SubmissionDetails(int id, String category_title, Form form, User user, ArrayList<Service> services, Status status, Bid bid, Address address, String service_date, String service_time, String creation_time, String creation_date, Button buttons) {
        this.id = id;
        this.category_title = category_title;
        this.form = form;
        this.user = user;
        this.services = services;
        this.status = status;
        this.bid = bid;
        this.address = address;
        this.service_date = service_date;
        this.service_time = service_time;
        this.creation_time = creation_time;
        this.creation_date = creation_date;
        this.buttons = buttons;
    }

    public int getId() {
        return id;
    }

    public String getCategory_title() {
        return category_title;
    }

    public Form getForm() {
        return form;
    }

    public User getUser() {
        return user;
    }

    public ArrayList<Service> getServices() {
        return services;
    }

    public Status getStatus() {
        return status;
    }

    public Bid getBid() {
        return bid;
    }

    public Address getAddress() {
        return address;
    }

    public String getService_date() {
        return service_date;
    }

    public String getService_time() {
        return service_time;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public Button getButtons() {
        return buttons;
    }

    /**
     * Inside Form the simple name Question refers to the nested Form.Question, not to the Question
     * class of this package. So ArrayList<Question> here holds Form.Question items.
     */
    public static class Form {
        int id;
        ArrayList<Question> questions;

        public Form(int id, ArrayList<Question> questions) {
            this.id = id;
            this.questions = questions;
        }

        public int getId() {
            return id;
        }

        public ArrayList<Question> getQuestions() {
            return questions;
        }

        /**
         * Has no explicit constructor, so id is 0 and content and field_and_answer are null unless
         * another class in this package assigns the package-private fields.
         */
        public static class Question {
            int id;
            String content;
            ArrayList<Field_and_answer> field_and_answer;

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public ArrayList<Field_and_answer> getField_and_answer() {
                return field_and_answer;
            }
        }

        /**
         * One form field with its type id and a single Answers value. The answers field holds
         * whatever the constructor was given, which may be null.
         */
        public static class Field_and_answer {
            int id;
            String content;
            int field_type_id;
            Answers answers;

            public Field_and_answer(int id, String content, int field_type_id, Answers answers) {
                this.id = id;
                this.content = content;
                this.field_type_id = field_type_id;
                this.answers = answers;
            }

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public int getField_type_id() {
                return field_type_id;
            }

            public Answers getAnswers() {
                return answers;
            }
        }

        /**
         * Holds an answer as an id and a content string. Both are fixed after construction, since
         * there are no setters.
         */
        public static class Answers {
            private int id;
            private String content;

            public Answers(int id, String content) {
                this.id = id;
                this.content = content;
            }

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }
        }
    }

    /**
     * Avatar and mobile number are kept as plain strings with no format check.
     */
    public static class User {
        String first_name;
        String last_name;
        String mobile_number;
        String avatar;

        public User(String first_name, String last_name, String mobile_number, String avatar) {
            this.first_name = first_name;
            this.last_name = last_name;
            this.mobile_number = mobile_number;
            this.avatar = avatar;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getMobile_number() {
            return mobile_number;
        }

        public String getAvatar() {
            return avatar;
        }

    }

    public static class Service {
        private int id;
        private String title;

        public Service(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * The color is kept as a string and is not parsed into a color value here.
     */
    public static class Status {
        private int id;
        private String title;
        private String color;

        public Status(int id, String title, String color) {
            this.id = id;
            this.title = title;
            this.color = color;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getColor() {
            return color;
        }
    }

    /**
     * amount is a String, not a number, so any arithmetic or comparison needs the caller to parse
     * it first.
     */
    public static class Bid {
        private int id;
        private String amount;
        private String description;
        private String status;
        private String created_at;

        public Bid(int id, String amount, String description, String status, String created_at) {
            this.id = id;
            this.amount = amount;
            this.description = description;
            this.status = status;
            this.created_at = created_at;
        }

        public int getId() {
            return id;
        }

        public String getAmount() {
            return amount;
        }

        public String getDescription() {
            return description;
        }

        public String getStatus() {
            return status;
        }

        public String getCreated_at() {
            return created_at;
        }

    }

    /**
     * The constructor takes longitude before latitude. Swapping the two arguments still compiles
     * but stores the coordinates in the wrong fields.
     */
    public static class Address {
        private int id;
        private int user_id;
        private String title;
        private String details;
        private double longitude;
        private double latitude;
        /**
         * favorite_place is an int rather than a boolean, and nothing here limits or interprets
         * its values.
         */
        private int favorite_place;

        public Address(int id, int user_id, String title, String details, double longitude, double latitude, int favorite_place) {
            this.id = id;
            this.user_id = user_id;
            this.title = title;
            this.details = details;
            this.longitude = longitude;
            this.latitude = latitude;
            this.favorite_place = favorite_place;
        }

        public int getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getTitle() {
            return title;
        }

        public String getDetails() {
            return details;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public int getFavorite_place() {
            return favorite_place;
        }

    }

    /**
     * Four public boolean fields with no declared constructor or getters. Each defaults to false,
     * so a new Button has every flag off until a field is assigned.
     */
    public static class Button {
        public boolean cancel;
        public boolean start;
        public boolean bid;
        public boolean finish;
    }

}
