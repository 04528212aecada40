/*
 * Holds the reply to a groups/add call; Gson fills both fields from the JSON body, because the
 * class has no setters.
 */
package com.lorlavia.joinactivegroupsunlimit.Model;

/**
 * The server's answer to an added group: status "true" when it was stored, and a message.
 */
public class AddGrpResponseModel {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
