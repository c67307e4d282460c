/*
 * Holds one parser's settings and moves them between three forms: the XML of an exported service
 * (the annotated fields), the service store's SharedPreferences (load and save), and the getters
 * that editors and lookups call. WSServiceParsers hands each parser its prefs and key prefix
 * before load or save, and both methods do nothing until both are set. Every stored field sits
 * under keyPrefix + "_" + index + "_" + a field name, so index must be unique within the service.
 * The alias groups at the end return the same fields as the plain getters, so a change made under
 * either name shows under both.
 */
package app.core.main.webservices.model;

import android.content.SharedPreferences;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One response parser: which data item (WSParserTypes slot) it fills, how (data type 1 = the whole
 * response, 2 = regular expression, 3 = JSON template; processing method 1 = first match, 2 = all
 * matches), the expression, the texts put around the result, the values that count as empty, the
 * default value, the connector to a previous result of the slot and whether the slot is closed
 * after this result (endParsing).
 */
@Root(name = "parser", strict = false)
public class WSResponseParser {

    /**
     * The parser's slot number within its service, part of every stored key; WSServiceParsers sets
     * it from the stored index list or, in addNew, one past the highest index in the list.
     */
    @Attribute(name = "index", required = false)
    public int index;
    /**
     * WSParserTypes.hasNewPossibleData skips a parser whose value is false.
     */
    @Element(name = "enabled", required = false)
    public boolean enabled = true;
    @Element(name = "name", required = false)
    public String name = "";
    /**
     * The default points at data item 1, the first entry WSParserTypes creates for either protocol
     * (di_operator or di_displayname).
     */
    @Element(name = "dataItemId", required = false)
    public int dataItemId = 1;
    @Element(name = "dataType", required = false)
    public int dataType = 1;
    @Element(name = "processingMethodId", required = false)
    public int processingMethodId = 1;
    @Element(name = "regex", required = false)
    public String regex = "";
    @Element(name = "connector", required = false)
    public String connector = "";
    @Element(name = "emptyRegex", required = false)
    public String emptyRegex = "";
    @Element(name = "defaultValue", required = false)
    public String defaultValue = "";
    @Element(name = "answerPrefix", required = false)
    public String answerPrefix = "";
    @Element(name = "answerPartsSeparator", required = false)
    public String answerPartsSeparator = "";
    @Element(name = "answerPostfix", required = false)
    public String answerPostfix = "";
    @Element(name = "endParsing", required = false)
    public boolean endParsing = true;
    @Element(name = "flags", required = false)
    public int flags;

    /**
     * Neither this nor keyPrefix carries an annotation, so an exported file leaves both out;
     * WSServiceParsers.attach and setKeyPrefix fill them.
     */
    public SharedPreferences prefs;
    public String keyPrefix;

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    /**
     * Prefix "service_3_parser", index 2 and field "regex" give "service_3_parser_2_regex";
     * WSServiceParsers.save matches the same prefix when it removes a dropped parser's keys.
     */
    private String key(String field) {
        return keyPrefix + "_" + index + "_" + field;
    }

    public WSResponseParser load() {
        if (prefs == null || keyPrefix == null) return this;
        // Each read passes the current value as default, so a key never written leaves the field
        // at its declared default or its XML value.
        enabled = prefs.getBoolean(key("enabled"), enabled);
        name = prefs.getString(key("name"), name);
        dataItemId = prefs.getInt(key("data_item"), dataItemId);
        dataType = prefs.getInt(key("data_type"), dataType);
        processingMethodId = prefs.getInt(key("processing_method"), processingMethodId);
        regex = prefs.getString(key("regex"), regex);
        connector = prefs.getString(key("connector"), connector);
        emptyRegex = prefs.getString(key("empty_regex"), emptyRegex);
        defaultValue = prefs.getString(key("default_value"), defaultValue);
        answerPrefix = prefs.getString(key("prefix"), answerPrefix);
        answerPartsSeparator = prefs.getString(key("separator"), answerPartsSeparator);
        answerPostfix = prefs.getString(key("postfix"), answerPostfix);
        endParsing = prefs.getBoolean(key("end_parsing"), endParsing);
        flags = prefs.getInt(key("flags"), flags);
        return this;
    }

    public void save() {
        if (prefs == null || keyPrefix == null) return;
        // Strings go through the getters, so a null field is stored as an empty string; commit
        // writes before save returns, so a load right after sees the new values.
        prefs.edit()
                .putBoolean(key("enabled"), enabled)
                .putString(key("name"), getName())
                .putInt(key("data_item"), dataItemId)
                .putInt(key("data_type"), dataType)
                .putInt(key("processing_method"), processingMethodId)
                .putString(key("regex"), getRegex())
                .putString(key("connector"), getConnector())
                .putString(key("empty_regex"), getEmptyRegex())
                .putString(key("default_value"), getDefaultValue())
                .putString(key("prefix"), getAnswerPrefix())
                .putString(key("separator"), getAnswerPartsSeparator())
                .putString(key("postfix"), getAnswerPostfix())
                .putBoolean(key("end_parsing"), endParsing)
                .putInt(key("flags"), flags)
                .commit();
    }

    /**
     * Setters store null as given; the string getters route through this and so return a non-null
     * string.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    public boolean isParserEnabled() {
        return enabled;
    }

    public void setParserEnabled(Boolean enabled) {
        // A null Boolean counts as false.
        this.enabled = enabled != null && enabled;
    }

    public String getName() {
        return text(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDataItemId() {
        return dataItemId;
    }

    public void setDataItemId(int id) {
        dataItemId = id;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int type) {
        dataType = type;
    }

    public int getProcessingMethodId() {
        return processingMethodId;
    }

    public void setProcessingMethodId(int id) {
        processingMethodId = id;
    }

    public String getRegex() {
        return text(regex);
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getConnector() {
        return text(connector);
    }

    public void setConnector(String connector) {
        this.connector = connector;
    }

    public String getEmptyRegex() {
        return text(emptyRegex);
    }

    public void setEmptyRegex(String regex) {
        emptyRegex = regex;
    }

    public String getDefaultValue() {
        return text(defaultValue);
    }

    public void setDefaultValue(String value) {
        defaultValue = value;
    }

    public String getAnswerPrefix() {
        return text(answerPrefix);
    }

    public void setAnswerPrefix(String prefix) {
        answerPrefix = prefix;
    }

    public String getAnswerPartsSeparator() {
        return text(answerPartsSeparator);
    }

    public void setAnswerPartsSeparator(String separator) {
        answerPartsSeparator = separator;
    }

    public String getAnswerPostfix() {
        return text(answerPostfix);
    }

    public void setAnswerPostfix(String postfix) {
        answerPostfix = postfix;
    }

    public boolean isEndParsing() {
        return endParsing;
    }

    public void setEndParsing(boolean value) {
        endParsing = value;
    }

    public int getResultFlags() {
        return flags;
    }

    // The same members under the names CIService uses

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * These CIService aliases map onto the generic fields: this returns the data item id,
     * getResultType the data type, getJsonDataType the processing method, and the string aliases
     * below read regex, connector, prefix, separator, postfix, empty regex and default value.
     */
    public int getProtocolType() {
        return dataItemId;
    }

    public int getResultType() {
        return dataType;
    }

    public int getJsonDataType() {
        return processingMethodId;
    }

    public String getJsonDataMapping() {
        return getRegex();
    }

    public String getPhotoUrl() {
        return getConnector();
    }

    public String getCallerName() {
        return getAnswerPrefix();
    }

    public String getDescription() {
        return getAnswerPartsSeparator();
    }

    public String getDescription2() {
        return getAnswerPostfix();
    }

    public String getJsonImageType() {
        return getEmptyRegex();
    }

    public String getJsonDescriptionType() {
        return getDefaultValue();
    }

    /**
     * The same flag isEndParsing and isHighPriority return.
     */
    public boolean isCreateNewLine() {
        return endParsing;
    }

    // ... and under the names MNPService uses

    public int getId() {
        // The MNPService aliases map onto the same fields: getId is the data item id, getType the
        // data type, getGroupIndex the processing method, getExpression the regex and getTitle the
        // connector.
        return dataItemId;
    }

    public int getType() {
        return dataType;
    }

    public int getGroupIndex() {
        return processingMethodId;
    }

    public String getExpression() {
        return getRegex();
    }

    public String getTitle() {
        return getConnector();
    }

    public String getPrefix() {
        return getAnswerPrefix();
    }

    public String getDelimiter() {
        return getAnswerPartsSeparator();
    }

    public String getSuffix() {
        return getAnswerPostfix();
    }

    public String getListPattern() {
        return getEmptyRegex();
    }

    public String getCheckPattern() {
        return getDefaultValue();
    }

    public boolean isHighPriority() {
        return endParsing;
    }

    /**
     * The same value getResultFlags returns.
     */
    public int getOptions() {
        return flags;
    }
}
