/*
 * Holds one user's profile, read through getters: an id, a personal code, an avatar, names, a
 * mobile number, a balance, a status id and a full Status object, and a list of ActiveService
 * entries. The constructor sets the values, and there are no setters. The nested Status and
 * ActiveService types follow the same pattern, and their package-private fields can still be
 * reached directly by other classes in this package.
 */
package co.alrarix.amoud_expert.models;

import java.util.ArrayList;

public class UserExpertInfo {

    private int userId;
    private int personalCode;
    private String avatar;
    private String firstName;
    private String lastName;
    private String mobileNumber;
    /**
     * The balance is a String, so it must be parsed before any arithmetic.
     */
    private String totalBalance;
    /**
     * Set independently of status; the constructor does not check that it equals status.getId().
     */
    private int expertStatusId;
    private Status status;
    private ArrayList<ActiveService> activeServices;

    /**
     * Leaves the object fields null and the int fields 0, so getStatus and getActiveServices
     * return null on an instance built this way.
     */
    public UserExpertInfo() {
    }

    /**
     * activeServices is stored by reference, not copied.
     */
    public UserExpertInfo(int userId, int personalCode, String avatar, String firstName, String lastName, String mobileNumber, String totalBalance, int expertStatusId, Status status, ArrayList<ActiveService> activeServices) {
        this.userId = userId;
        this.personalCode = personalCode;
        this.avatar = avatar;
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobileNumber = mobileNumber;
        this.totalBalance = totalBalance;
        this.expertStatusId = expertStatusId;
        this.status = status;
        this.activeServices = activeServices;
    }

    public int getUserId() {
        return userId;
    }

    public int getPersonalCode() {
        return personalCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public int getExpertStatusId() {
        return expertStatusId;
    }

    public Status getStatus() {
        return status;
    }

    public ArrayList<ActiveService> getActiveServices() {
        return activeServices;
    }

    /**
     * A separate type from SubmissionDetails.Status that carries more values, including name,
     * content, type and appActive.
     */
    public static class Status {
        int id;
        String name;
        String title;
        String content;
        String color;
        int type;
        /**
         * appActive and type are kept as ints and are not interpreted here.
         */
        int appActive;

        public Status(int id, String name, String title, String content, String color, int type, int appActive) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.content = content;
            this.color = color;
            this.type = type;
            this.appActive = appActive;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getColor() {
            return color;
        }

        public int getType() {
            return type;
        }

        public int getAppActive() {
            return appActive;
        }

    }

    /**
     * Stores both a status and a sort value as ints. Nothing here orders entries by sort, so
     * callers must sort the list themselves if they need that.
     */
    public static class ActiveService {
        int id;
        String name;
        String title;
        String description;
        int category_id;
        String icon;
        int status;
        int sort;

        public ActiveService(int id, String name, String title, String description, int category_id, String icon, int status, int sort) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.description = description;
            this.category_id = category_id;
            this.icon = icon;
            this.status = status;
            this.sort = sort;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public int getCategory_id() {
            return category_id;
        }

        public String getIcon() {
            return icon;
        }

        public int getStatus() {
            return status;
        }

        public int getSort() {
            return sort;
        }

    }

}
