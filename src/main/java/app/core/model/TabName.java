package app.core.model;

/**
 * A tab title from the config.
 */
public class TabName {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
