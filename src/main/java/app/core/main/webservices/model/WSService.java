/*
 * Keeps one web service's settings in step between an exported XML file, the store's
 * SharedPreferences and the editor. A service read from XML needs init() to get its context, store
 * and parser key prefix; one built with an id calls init itself, and load() then fills it from
 * keys made by buildKeyPrefix. save() adds the id to the "service_ids" list and writes the fields,
 * delete() removes them, and readIds/writeIds handle the comma-separated id lists that
 * WSServiceParsers also uses. Its parsers share the service's store under the prefix
 * "service_<ID>_parser".
 */
package app.core.main.webservices.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.core.common.support.WSSharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import ru.lanlaren.acontactnext.dataitems.OrderedListItem;

/**
 * One configured web service of a store ("cis" or "mnp"): request URL template (%s or %S stands
 * for the number), number length limits (0 = no limit), number prefix, JSON request settings, the
 * open-URL fields and its response parsers. It is kept in the store's WSSharedPrefs under keys
 * "service_<ID>_<field>", and the ids of the stored services are listed under "service_ids".
 * Position and the enabled state are the OrderedListItem fields, so the services list reorders and
 * toggles it. The annotated members are what an exported service file holds.
 */
@Root(name = "service", strict = false)
public class WSService extends OrderedListItem {

    /**
     * Holds a comma-separated list such as "1,4,7" in the order the services were first saved;
     * display order comes from Position.
     */
    public static final String IDS_KEY = "service_ids";

    /**
     * Runtime links set by init; they carry no annotation, so an exported file leaves them out.
     */
    public Context context;
    public String prefsName;
    public WSSharedPrefs sharedPrefs;

    @Element(name = "url", required = false)
    public String url = "";
    @Element(name = "minNumberLength", required = false)
    public int minNumberLength;
    @Element(name = "maxNumberLength", required = false)
    public int maxNumberLength;
    @Element(name = "numberPrefix", required = false)
    public String numberPrefix = "";
    @Element(name = "jsonSettings", required = false)
    public String jsonSettings = "";
    @Element(name = "openUrl", required = false)
    public String openUrl = "";
    @Element(name = "openUrlTitle", required = false)
    public String openUrlTitle = "";
    @Element(name = "openUrlForContact", required = false)
    public boolean openUrlForContact;
    @Element(name = "openUrlForUnknownNumber", required = false)
    public boolean openUrlForUnknownNumber;
    @Element(name = "parsers", required = false)
    public WSServiceParsers parsers = new WSServiceParsers();

    /** For the XML reader; init() must follow. */
    public WSService() {
        super("service", "", 0, -1, true);
    }

    public WSService(Context context, String prefsName, WSSharedPrefs sharedPrefs, int id) {
        this();
        // ID must be set before init, which builds the parser key prefix from it; for id 3 that
        // prefix is "service_3_parser".
        ID = id;
        init(context, prefsName, sharedPrefs);
    }

    public void init(Context context, String prefsName, WSSharedPrefs sharedPrefs) {
        this.context = context;
        this.prefsName = prefsName;
        this.sharedPrefs = sharedPrefs;
        // Replaces a null parser list with an empty one before attach dereferences it.
        if (parsers == null) parsers = new WSServiceParsers();
        // attach hands the store to every parser already in the list, such as those read from an
        // XML file.
        parsers.attach(getPrefs());
        parsers.setKeyPrefix(buildKeyPrefix("parser"));
    }

    public SharedPreferences getPrefs() {
        return sharedPrefs == null ? null : sharedPrefs.preferences;
    }

    /**
     * For ID 3, "url" gives "service_3_url"; an empty name gives "service_3_", whose trailing
     * underscore keeps delete() of service 1 from matching the keys of service 10.
     */
    public String buildKeyPrefix(String name) {
        return "service_" + ID + "_" + name;
    }

    /** Reads the stored values (defaults for an id never saved); null when the store cannot be read. */
    public WSService load() {
        SharedPreferences p = getPrefs();
        // WSServicesStorage skips a service whose load returns null.
        if (p == null) return null;
        LoadPreferences(p);
        // The name key is read after LoadPreferences with getName() as default, so a stored name
        // wins and, when none is stored, the earlier value stays.
        Name = p.getString(buildKeyPrefix("name"), getName());
        url = p.getString(buildKeyPrefix("url"), url);
        minNumberLength = p.getInt(buildKeyPrefix("min_length"), minNumberLength);
        maxNumberLength = p.getInt(buildKeyPrefix("max_length"), maxNumberLength);
        numberPrefix = p.getString(buildKeyPrefix("number_prefix"), numberPrefix);
        jsonSettings = p.getString(buildKeyPrefix("json_settings"), jsonSettings);
        openUrl = p.getString(buildKeyPrefix("open_url"), openUrl);
        openUrlTitle = p.getString(buildKeyPrefix("open_url_title"), openUrlTitle);
        openUrlForContact = p.getBoolean(buildKeyPrefix("open_url_for_contact"), openUrlForContact);
        openUrlForUnknownNumber = p.getBoolean(buildKeyPrefix("open_url_for_unknown_number"), openUrlForUnknownNumber);
        // parsers.load empties the list before reading, so parsers read from XML or added in
        // memory but not yet saved are replaced by the stored ones.
        parsers.attach(p);
        parsers.setKeyPrefix(buildKeyPrefix("parser"));
        parsers.load();
        return this;
    }

    /** Stores the service, its place in the list and the list of its parsers (not the parsers' own fields). */
    public void save() {
        SharedPreferences p = getPrefs();
        if (p == null) return;
        // The id is added only when missing, so saving an existing service again leaves the list
        // unchanged.
        List<Integer> ids = readIds(p, IDS_KEY);
        if (!ids.contains(ID)) ids.add(ID);
        SharedPreferences.Editor e = p.edit();
        writeIds(e, IDS_KEY, ids);
        e.putString(buildKeyPrefix("name"), getName());
        e.putString(buildKeyPrefix("url"), getUrl());
        e.putInt(buildKeyPrefix("min_length"), minNumberLength);
        e.putInt(buildKeyPrefix("max_length"), maxNumberLength);
        e.putString(buildKeyPrefix("number_prefix"), getNumberPrefix());
        e.putString(buildKeyPrefix("json_settings"), getJsonSettings());
        e.putString(buildKeyPrefix("open_url"), getOpenUrl());
        e.putString(buildKeyPrefix("open_url_title"), getOpenUrlTitle());
        e.putBoolean(buildKeyPrefix("open_url_for_contact"), openUrlForContact);
        e.putBoolean(buildKeyPrefix("open_url_for_unknown_number"), openUrlForUnknownNumber);
        // The service keys are committed here; SavePreferences and parsers.save follow as separate
        // writes.
        e.commit();
        SavePreferences(p);
        // Attaching again reaches parsers added to the list since the last attach.
        parsers.attach(p);
        parsers.save();
    }

    /** Removes every key of the service (its parsers and lock too) and its id from the list. */
    public void delete() {
        SharedPreferences p = getPrefs();
        if (p == null) return;
        List<Integer> ids = readIds(p, IDS_KEY);
        // Boxing makes List.remove drop the id by value; remove with a plain int would remove by
        // position instead.
        ids.remove(Integer.valueOf(ID));
        SharedPreferences.Editor e = p.edit();
        writeIds(e, IDS_KEY, ids);
        String prefix = buildKeyPrefix("");
        // Removals go to the editor and apply only at commit, so the key set is unchanged while it
        // is scanned.
        for (String key : p.getAll().keySet()) {
            if (key.startsWith(prefix)) e.remove(key);
        }
        // These keys fall outside the "service_<ID>_" prefix, so the loop above does not reach
        // them.
        e.remove("service_position_" + ID);
        e.remove("service_checked_" + ID);
        e.commit();
    }

    public static boolean isStored(SharedPreferences p, int id) {
        // A null store counts as not stored.
        return p != null && readIds(p, IDS_KEY).contains(id);
    }

    static List<Integer> readIds(SharedPreferences p, String key) {
        List<Integer> ids = new ArrayList<Integer>();
        // A missing or empty value splits into no parts and gives an empty list; "1, 4,x" gives
        // [1, 4], trim handling the space.
        String s = p.getString(key, "");
        for (String part : TextUtils.split(s, ",")) {
            try {
                ids.add(Integer.valueOf(part.trim()));
            } catch (NumberFormatException ex) {
                // a damaged entry is dropped
            }
        }
        return ids;
    }

    static void writeIds(SharedPreferences.Editor e, String key, List<Integer> ids) {
        // [1, 4] is written as "1,4", the form readIds reads back.
        e.putString(key, TextUtils.join(",", ids));
    }

    public int getId() {
        return ID;
    }

    /**
     * The annotated getter and setter pair maps the XML enabled attribute onto OrderedListItem's
     * Checked.
     */
    @Attribute(name = "enabled", required = false)
    public boolean isEnabled() {
        return Checked;
    }

    @Attribute(name = "enabled", required = false)
    public void setEnabled(boolean enabled) {
        // Visible follows Checked, so enabling shows the service and disabling hides it.
        Checked = enabled;
        Visible = enabled;
    }

    @Element(name = "name", required = false)
    public String getName() {
        // A null name is read as an empty string.
        return Name == null ? "" : Name;
    }

    @Element(name = "name", required = false)
    public void setName(String name) {
        Name = name;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMinNumberLength() {
        return minNumberLength;
    }

    public void setMinNumberLength(int length) {
        minNumberLength = length;
    }

    public int getMaxNumberLength() {
        return maxNumberLength;
    }

    public void setMaxNumberLength(int length) {
        maxNumberLength = length;
    }

    public String getNumberPrefix() {
        return numberPrefix == null ? "" : numberPrefix;
    }

    public void setNumberPrefix(String prefix) {
        numberPrefix = prefix;
    }

    public String getJsonSettings() {
        return jsonSettings == null ? "" : jsonSettings;
    }

    public void setJsonSettings(String settings) {
        jsonSettings = settings;
    }

    public String getOpenUrl() {
        return openUrl == null ? "" : openUrl;
    }

    public void setOpenUrl(String url) {
        openUrl = url;
    }

    public String getOpenUrlTitle() {
        return openUrlTitle == null ? "" : openUrlTitle;
    }

    public void setOpenUrlTitle(String title) {
        openUrlTitle = title;
    }

    public boolean isOpenUrlForContact() {
        return openUrlForContact;
    }

    public void setOpenUrlForContact(boolean value) {
        openUrlForContact = value;
    }

    public boolean isOpenUrlForUnknownNumber() {
        return openUrlForUnknownNumber;
    }

    public void setOpenUrlForUnknownNumber(boolean value) {
        openUrlForUnknownNumber = value;
    }

    /** Caller-id services show the open-URL fields, number-portability services do not. */
    public int getOptionsValue() {
        // ALL is 15 and turns on every WSServiceOptions flag; any store name other than "cis",
        // null included, gets 0.
        return "cis".equals(prefsName) ? WSServiceOptions.ALL : 0;
    }

    /** The WSParserTypes protocol of the store: 0 for "mnp", 1 for "cis". */
    public int getParserSettings() {
        // Any name other than "mnp", null included, selects protocol 1.
        return "mnp".equals(prefsName) ? 0 : 1;
    }

    public WSServiceParsers getResponseParsers() {
        // Replaces a null list with an empty one, so callers never receive null.
        if (parsers == null) parsers = new WSServiceParsers();
        return parsers;
    }

    // The same members under the names other callers use

    public WSServiceParsers getParsers() {
        return getResponseParsers();
    }

    public WSServiceParsers getParserContainer() {
        return getResponseParsers();
    }

    public WSServiceParsers getParserGroup() {
        return getResponseParsers();
    }

    public String getUrlTemplate() {
        return getUrl();
    }

    public int getMinLength() {
        return minNumberLength;
    }

    public int getMaxLength() {
        return maxNumberLength;
    }

    /**
     * Returns the configured number prefix.
     */
    public String getPhoneNumber() {
        return getNumberPrefix();
    }
}
