/*
 * A row in one of the city lists. MainActivity uses link as the id to fetch. As the shown name, it
 * passes sortKey for Kurdistan cities and title for world cities.
 */
package app.model;

/**
 * A city in a list: its id (link), the name it is sorted by (sortKey) and a title, which is the
 * region in CityRepository and the name in the world list.
 */
public class NamedLink {
    public String link, sortKey, title;

    public NamedLink(String link, String sortKey, String title) {
        this.link = link;
        this.sortKey = sortKey;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getSortKey() {
        return sortKey;
    }
}
