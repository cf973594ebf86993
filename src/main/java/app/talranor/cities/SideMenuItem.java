/*
 * Pairs a side-menu row's title with the drawable name that SideMenuAdapter resolves into its
 * icon.
 */
package app.talranor.cities;

public class SideMenuItem {
    public String title;
    public String  iconName;


    public SideMenuItem(String title, String iconName) {
        this.title = title;
        this.iconName = iconName;

    }

    public String getTitle() {
        return title;
    }

    public String getIconName() {
        return iconName;
    }



}
