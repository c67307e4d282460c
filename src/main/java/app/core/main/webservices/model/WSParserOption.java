package app.core.main.webservices.model;

import ru.lanlaren.acontactnext.myApplication;

/**
 * An entry of the editor's data type or processing method dropdown.
 */
public class WSParserOption {
    public int id;
    public int title;

    public WSParserOption(int id, int title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String toString() {
        return myApplication.getContext().getString(title);
    }
}
