/*
 * Gson maps the JSON key "response" into a user list. Both accessors work on that one public
 * reference.
 */
package com.norrerex.apisdk.network.response;

import com.norrerex.apisdk.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * UserList Response Model class
 */
public class ListUserResponse implements GenericResponse {
    @SerializedName("response")
    public List<User> users;

    /**
     * Null if the key was absent.
     */
    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

}
