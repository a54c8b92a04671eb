package co.alrarix.amoud_expert.models;

import java.util.ArrayList;

/**
 * One entry of a submission list: category, customer, services, status and dates. Two submissions
 * are equal when their ids are equal, whatever the other fields hold.
 */
public class Submission {

    private int id;
    private String category_title;
    private User user;
    private ArrayList<Service> services;
    private Status status;
    /**
     * Dates and times are kept as the server sends them, unparsed.
     */
    private String service_date;
    private String service_time;
    private String creation_time;
    private String creation_date;

    public Submission(int id, String category_title, User user, ArrayList<Service> services, Status status, String service_date, String service_time, String creation_time, String creation_date) {
        this.id = id;
        this.category_title = category_title;
        this.user = user;
        this.services = services;
        this.status = status;
        this.service_date = service_date;
        this.service_time = service_time;
        this.creation_time = creation_time;
        this.creation_date = creation_date;
    }

    public int getId() {
        return id;
    }

    public String getCategory_title() {
        return category_title;
    }

    public Status getStatus() {
        return status;
    }

    public String getService_date() {
        return service_date;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public String getCreation_date() {
        return creation_date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Submission)) {
            return false;
        }
        return id == ((Submission) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * The customer who made the submission. Only stored.
     */
    public static class User {
        int id;
        String first_name;
        String last_name;
        String mobile_number;

        public User(int id, String first_name, String last_name, String mobile_number) {
            this.id = id;
            this.first_name = first_name;
            this.last_name = last_name;
            this.mobile_number = mobile_number;
        }
    }

    /**
     * One requested service: the same fields as a submission's details carry.
     */
    public static class Service extends SubmissionDetails.Service {
        public Service(int id, String title) {
            super(id, title);
        }
    }

    /**
     * color is the server's color string, e.g. "#ff9800", meant for Color.parseColor.
     */
    public static class Status extends SubmissionDetails.Status {
        public Status(int id, String title, String color) {
            super(id, title, color);
        }
    }
}
