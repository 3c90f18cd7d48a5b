// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookMeta extends ItemMeta {
    private String author;
    private String title;
    private final List<String> pages = new ArrayList<>();

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Adds pages without limits on page count or length, unlike Bukkit's.
     */
    public void addPage(String... pages) {
        this.pages.addAll(Arrays.asList(pages));
    }

    @Override
    public String toString() {
        return "\"" + title + "\" by " + author + ", " + pages.size() + " pages";
    }
}
