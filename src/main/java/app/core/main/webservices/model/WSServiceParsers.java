package app.core.main.webservices.model;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The response parsers of one service, in their order. The indexes of the stored parsers are
 * listed under keyPrefix + "_ids"; each parser keeps its fields under keyPrefix + "_<index>_".
 */
@Root(name = "parsers", strict = false)
public class WSServiceParsers {

    @ElementList(entry = "parser", inline = true, required = false)
    public ArrayList<WSResponseParser> items = new ArrayList<WSResponseParser>();

    public SharedPreferences prefs;
    public String keyPrefix;

    void attach(SharedPreferences prefs) {
        this.prefs = prefs;
        for (WSResponseParser parser : getItems()) {
            parser.prefs = prefs;
        }
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public void load() {
        getItems().clear();
        if (prefs == null || keyPrefix == null) return;
        for (int index : WSService.readIds(prefs, keyPrefix + "_ids")) {
            WSResponseParser parser = new WSResponseParser();
            parser.index = index;
            parser.prefs = prefs;
            parser.setKeyPrefix(keyPrefix);
            items.add(parser.load());
        }
    }

    /** Stores the list of parsers and drops the keys of parsers no longer in it. */
    public void save() {
        if (prefs == null || keyPrefix == null) return;
        List<Integer> indexes = new ArrayList<Integer>();
        for (WSResponseParser parser : getItems()) {
            indexes.add(parser.index);
        }
        SharedPreferences.Editor e = prefs.edit();
        for (int old : WSService.readIds(prefs, keyPrefix + "_ids")) {
            if (indexes.contains(old)) continue;
            String prefix = keyPrefix + "_" + old + "_";
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith(prefix)) e.remove(key);
            }
        }
        WSService.writeIds(e, keyPrefix + "_ids", indexes);
        e.commit();
    }

    /** A new parser with default values at the end of the list; null when the service has no store. */
    public WSResponseParser addNew() {
        if (keyPrefix == null) return null;
        int index = 0;
        for (WSResponseParser parser : getItems()) {
            index = Math.max(index, parser.index + 1);
        }
        WSResponseParser parser = new WSResponseParser();
        parser.index = index;
        parser.prefs = prefs;
        parser.setKeyPrefix(keyPrefix);
        items.add(parser);
        return parser;
    }

    public ArrayList<WSResponseParser> getItems() {
        if (items == null) items = new ArrayList<WSResponseParser>();
        return items;
    }

    // The same list under the names other callers use

    public ArrayList<WSResponseParser> getResponseParsers() {
        return getItems();
    }

    public ArrayList<WSResponseParser> getParsers() {
        return getItems();
    }
}
