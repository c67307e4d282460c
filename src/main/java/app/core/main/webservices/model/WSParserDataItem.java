package app.core.main.webservices.model;

import ru.lanlaren.acontactnext.myApplication;

/**
 * A value a lookup can give (name, company, operator ...): the id parsers fill, the extra key it
 * is sent under in the reply and the label shown in the editor's dropdown and in the result text.
 */
public class WSParserDataItem {
    public int id;
    public String key;
    public int title;

    public WSParserDataItem(int id, String key, int title) {
        this.id = id;
        this.key = key;
        this.title = title;
    }

    @Override
    public String toString() {
        return myApplication.getContext().getString(title);
    }
}
