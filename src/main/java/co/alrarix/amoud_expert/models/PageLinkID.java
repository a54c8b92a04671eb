/*
 * Holds four string identifiers, faq, join, privacyPolicy and terms. The constructor sets them,
 * getters read them, and there are no setters.
 */
package co.alrarix.amoud_expert.models;

public class PageLinkID {
    private String faq;
    private String join;
    private String privacyPolicy;
    private String terms;

    /**
     * Leaves all four identifiers null.
     */
    public PageLinkID() {
    }

    public PageLinkID(String faq, String join, String privacyPolicy, String terms) {
        this.faq = faq;
        this.join = join;
        this.privacyPolicy = privacyPolicy;
        this.terms = terms;
    }

    public String getFaq() {
        return faq;
    }

    public String getJoin() {
        return join;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getTerms() {
        return terms;
    }
}
