package co.alrarix.amoud_expert.models;

/**
 * One step of the expert's registration process, as listed by the server.
 */
public class ExpertStepStatus {

    private int id;
    private String title;

    public ExpertStepStatus(int id, String title) {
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
