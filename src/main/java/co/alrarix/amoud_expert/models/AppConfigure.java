/*
 * Groups three configuration values: a Strings holder for text, a plain style string, and a
 * Support holder of contact entries. Values go in through the constructors and come back out
 * through getters. Only Strings can change after construction, through its setter. The fields are
 * package-private, so classes in this package can also read or assign them directly.
 */
package co.alrarix.amoud_expert.models;

public class AppConfigure {

    Strings strings;
    String googleMapStyle;
    Support support;

    /**
     * Leaves strings, googleMapStyle and support null, so callers of the getters must handle null
     * until the fields are assigned.
     */
    public AppConfigure() {
    }

    public AppConfigure(Strings strings, String googleMapStyle, Support support) {
        this.strings = strings;
        this.googleMapStyle = googleMapStyle;
        this.support = support;
    }

    public Strings getStrings() {
        return strings;
    }

    public String getGoogleMapStyle() {
        return googleMapStyle;
    }

    public Support getSupport() {
        return support;
    }

    /**
     * The only nested holder here with a setter, so its text can be replaced on an instance that
     * other code already holds.
     */
    public static class Strings {
        String invitation_description;

        public Strings(String invitation_description) {
            this.invitation_description = invitation_description;
        }

        public String getInvitation_description() {
            return invitation_description;
        }

        public void setInvitation_description(String invitation_description) {
            this.invitation_description = invitation_description;
        }
    }

    /**
     * Every value is a String, including both call numbers, so no format is checked or parsed
     * here.
     */
    public static class Support {
        String call_number_1;
        String call_number_2;
        String instagram;
        String telegram;
        String site;
        String email;

        public Support(String call_number_1, String call_number_2, String instagram, String telegram, String site, String email) {
            this.call_number_1 = call_number_1;
            this.call_number_2 = call_number_2;
            this.instagram = instagram;
            this.telegram = telegram;
            this.site = site;
            this.email = email;
        }

        public String getCall_number_1() {
            return call_number_1;
        }

        public String getCall_number_2() {
            return call_number_2;
        }

        public String getInstagram() {
            return instagram;
        }

        public String getTelegram() {
            return telegram;
        }

        public String getSite() {
            return site;
        }

        public String getEmail() {
            return email;
        }
    }


}
