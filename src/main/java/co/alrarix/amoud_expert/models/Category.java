package co.alrarix.amoud_expert.models;

import java.util.ArrayList;

/**
 * A service category with its sub-categories, each holding its services. The lists are returned
 * as stored, not copied.
 */
public class Category {

    private int id;
    private String title;
    private ArrayList<SubCategory> subCategories;

    public Category(int id, String title, ArrayList<SubCategory> subCategories) {
        this.id = id;
        this.title = title;
        this.subCategories = subCategories;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<SubCategory> getSubCategories() {
        return subCategories;
    }

    /**
     * parent_id is the id of the owning category.
     */
    public static class SubCategory {
        int id;
        String title;
        int parent_id;
        ArrayList<Service> services;

        public SubCategory(int id, String title, int parent_id, ArrayList<Service> services) {
            this.id = id;
            this.title = title;
            this.parent_id = parent_id;
            this.services = services;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<Service> getServices() {
            return services;
        }
    }

    /**
     * category_id is the server's category_id of the service, i.e. the id of its sub-category.
     */
    public static class Service {
        int id;
        String title;
        int category_id;

        /**
         * An empty service: id 0, empty title, parent 0.
         */
        public Service() {
            this.title = "";
        }

        public Service(int id, String title, int category_id) {
            this.id = id;
            this.title = title;
            this.category_id = category_id;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getParent() {
            return category_id;
        }
    }
}
