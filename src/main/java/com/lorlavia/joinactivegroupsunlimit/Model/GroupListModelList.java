/*
 * Reply body shared by all three list calls in ApiService, filled by Gson. The screens page by
 * asking again with a larger offset.
 */
package com.lorlavia.joinactivegroupsunlimit.Model;

import java.util.List;

/**
 * One page of groups; totalCount is the offset the page starts at.
 */
public class GroupListModelList {
    private List<GroupListModel> value;
    private int totalCount;

    public List<GroupListModel> getValue() {
        return value;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
