/*
 * A tab entry for FlycoTabLayout that holds a title, two drawable icon ids and optional net-icon
 * data. The library reads only the title and the two int icons through the interface. The other
 * fields are public and meant to be read directly.
 */
package com.lorrinor.yjad.customView;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;
    public String selectedIconString;
    public String unSelectedIconString;
    public int selectedIconDefaultString;
    public int unSelectedIconDefaultString;
    public boolean isNetIcon;

    /**
     * Copies every value as given, with no checks on its arguments.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon, String selectedIconString, String unSelectedIconString, int selectedIconDefaultString, int unSelectedIconDefaultString, boolean isNetIcon) {
        this.title = title;
        this.selectedIconDefaultString = selectedIconDefaultString;
        this.unSelectedIconDefaultString = unSelectedIconDefaultString;
        this.selectedIconString = selectedIconString;
        this.unSelectedIconString = unSelectedIconString;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
        this.isNetIcon = isNetIcon;
    }

    /**
     * For local icons only: sets the icon strings to empty and the net flag to false. The two
     * default-string ints keep their default of 0.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIconString = "";
        this.unSelectedIconString = "";
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
        this.isNetIcon = false;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
