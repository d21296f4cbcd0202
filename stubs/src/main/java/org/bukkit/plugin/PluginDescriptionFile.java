// Part of the stand-in for the Paper server: a plugin's plugin.yml.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A missing key here reads as the text "null", whereas Paper refuses a plugin.yml that lacks name,
 * main or version.
 */
public class PluginDescriptionFile {
    private final Map<String, Object> yml;

    public PluginDescriptionFile(Map<String, Object> yml) {
        this.yml = yml;
    }

    public String getName() {
        return String.valueOf(yml.get("name"));
    }

    public String getMain() {
        return String.valueOf(yml.get("main"));
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    /** "author" first, then the "authors" list. */
    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (yml.get("author") != null) {
            authors.add(String.valueOf(yml.get("author")));
        }
        if (yml.get("authors") instanceof List<?> list) {
            list.forEach(author -> authors.add(String.valueOf(author)));
        }
        return authors;
    }
}
