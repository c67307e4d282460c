package app.core.main.webservices.model;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import ru.lanlaren.acontactnext.R;

/**
 * The parser definitions of a protocol and the results one request collects. Protocol 0 is the
 * number-portability lookup (MNPService, "ru.lanlaren.mnpservice" v3), protocol 1 the caller-id
 * lookup (CIService, "ru.lanlaren.cisservice" v2). A data item's results are joined with the
 * connector of each later result until a result that ends parsing closes the item; putResults
 * writes every item that has a result under its key (its flags, if any, under key + "_flags").
 */
public class WSParserTypes {

    private static final WSParserTypes[] protocols = {
            new WSParserTypes(
                    new String[]{"di_operator", "di_region", "di_description"},
                    new int[]{R.string.ui_operator, R.string.ui_region, R.string.ui_description}),
            new WSParserTypes(
                    new String[]{"di_displayname", "di_nickname", "di_company", "di_description", "di_address", "di_photourl"},
                    new int[]{R.string.settings_visibility_displayname, R.string.settings_visibility_nickname, R.string.ui_company,
                            R.string.ui_description, R.string.postal_address, R.string.ui_photo_url})
    };

    public final List<WSParserDataItem> dataItems = new ArrayList<WSParserDataItem>();
    public final List<WSParserOption> processingMethods = new ArrayList<WSParserOption>();
    public final List<WSParserOption> dataTypes = new ArrayList<WSParserOption>();

    private final HashMap<Integer, StringBuilder> results = new HashMap<Integer, StringBuilder>();
    private final HashMap<Integer, Integer> resultFlags = new HashMap<Integer, Integer>();
    private final HashSet<Integer> filled = new HashSet<Integer>();

    private WSParserTypes(String[] keys, int[] titles) {
        for (int i = 0; i < keys.length; i++) {
            dataItems.add(new WSParserDataItem(i + 1, keys[i], titles[i]));
        }
        processingMethods.add(new WSParserOption(1, R.string.ui_first_match));
        processingMethods.add(new WSParserOption(2, R.string.ui_all_matches));
        dataTypes.add(new WSParserOption(1, R.string.ui_whole_response));
        dataTypes.add(new WSParserOption(2, R.string.cis_regex_expression_title));
        dataTypes.add(new WSParserOption(3, R.string.cis_json_template_title));
    }

    public static WSParserTypes get(int protocol) {
        return protocols[protocol];
    }

    public static WSParserTypes getInstance(int protocol) {
        return get(protocol);
    }

    public WSParserDataItem findDataItem(int id) {
        for (WSParserDataItem item : dataItems) {
            if (item.id == id) return item;
        }
        return null;
    }

    public synchronized void reset() {
        results.clear();
        resultFlags.clear();
        filled.clear();
    }

    /** True when an enabled parser of the list could still fill an open data item. */
    public synchronized boolean hasNewPossibleData(ArrayList<WSResponseParser> parsers) {
        for (WSResponseParser parser : parsers) {
            if (parser.isParserEnabled() && !filled.contains(parser.getDataItemId())) return true;
        }
        return false;
    }

    public synchronized boolean isFilled(int id) {
        return filled.contains(id);
    }

    public synchronized void addResult(int id, String connector, String text, int flags, boolean endParsing) {
        if (TextUtils.isEmpty(text) || filled.contains(id) || findDataItem(id) == null) return;
        StringBuilder result = results.get(id);
        if (result == null) {
            results.put(id, new StringBuilder(text));
        } else {
            result.append(connector).append(text);
        }
        Integer old = resultFlags.get(id);
        resultFlags.put(id, (old == null ? 0 : old) | flags);
        if (endParsing) filled.add(id);
    }

    public synchronized void putResults(Intent intent) {
        for (WSParserDataItem item : dataItems) {
            StringBuilder result = results.get(item.id);
            if (result == null) continue;
            intent.putExtra(item.key, result.toString());
            int flags = resultFlags.get(item.id);
            if (flags != 0) intent.putExtra(item.key + "_flags", flags);
        }
    }

    // The same members under the names MNPService uses

    public void clear() {
        reset();
    }

    public boolean hasPendingParsers(ArrayList<WSResponseParser> parsers) {
        return hasNewPossibleData(parsers);
    }

    public boolean hasResult(int id) {
        return isFilled(id);
    }
}
