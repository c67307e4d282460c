package app.core.main.webservices.model;

/**
 * An entry of the editor's data type or processing method dropdown.
 */
public class WSParserOption {
    public int id;
    public String title;

    public WSParserOption(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
