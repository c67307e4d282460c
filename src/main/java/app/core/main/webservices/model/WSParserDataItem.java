package app.core.main.webservices.model;

/**
 * A value a lookup can give (name, company, operator ...): the id parsers fill, the extra key it
 * is sent under in the reply and the label shown in the editor's dropdown and in the result text.
 */
public class WSParserDataItem {
    public int id;
    public String key;
    public String title;

    public WSParserDataItem(int id, String key, String title) {
        this.id = id;
        this.key = key;
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
