/*
 * Read-only holder of a theme type id, short name and user count, with getters only.
 */
package com.evneto.bean;

public class WodePopBean {
    int themeTypeId;
    String shortName;
    int userCount;

    public int getUserCount() {
        return userCount;
    }

    public int getThemeTypeId() {
        return themeTypeId;
    }

    public String getShortName() {
        return shortName;
    }
}
