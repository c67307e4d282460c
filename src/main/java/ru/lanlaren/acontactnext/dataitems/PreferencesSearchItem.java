/*
 * Builds a searchable record for one preference entry, turning null texts into empty strings and
 * combining path, title and summary into the indexed text field.
 */
package ru.lanlaren.acontactnext.dataitems;

import ru.lanlaren.acontactnext.StringUtils;

public class PreferencesSearchItem {

    public String title;

    public String summary;

    public String path;

    public String key;

    public String categories;

    public String tags;

    public String text;
    public String type;

    public PreferencesSearchItem(CharSequence _title,
                                 CharSequence _summary,
                                 String _path,
                                 String _key,
                                 String _type) {

        title = (_title == null) ? "" : _title.toString();
        summary = (_summary == null) ? "" : _summary.toString();
        // With path "Display" and title "Theme" this gives "Display -> Theme"; an empty title
        // leaves the path as is.
        path = ((_path == null) ? "" : _path) + ((title.length() > 0) ? " -> " + title : "");
        key = (_key == null) ? "" : _key;
        type = _type;

        // Because path already ends with the title, a non-empty title appears twice in the text.
        StringBuilder sb = new StringBuilder(" ");

        if (path.length() > 0)
            sb.append(path);

        if (title.length() > 0)
            sb.append(' ').append(title);

        if (summary.length() > 0)
            sb.append(' ').append(summary);

        categories = "";
        tags = "";

        text = StringUtils.stringToPrefSearchIndexedString(sb);
    }
}
