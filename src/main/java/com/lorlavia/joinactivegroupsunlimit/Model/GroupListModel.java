/*
 * One group row from a list reply, filled by Gson and read through getters; the list screens show
 * its name, link and category, and the tests compare key with the device key saved in shared
 * preferences.
 */
package com.lorlavia.joinactivegroupsunlimit.Model;

/**
 * A group as the server lists it; key is the device key it was added under.
 */
public class GroupListModel {
    private int id;
    private String groupName;
    private String groupLink;
    private String groupCategory;
    private String key;

    public int getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupLink() {
        return groupLink;
    }

    public String getGroupCategory() {
        return groupCategory;
    }

    public String getKey() {
        return key;
    }
}
