/*
 * Gson fills the member list from the JSON key "response". The accessors hand out and replace that
 * same reference, so changes to the returned list show here.
 */
package com.norrerex.apisdk.network.response;

import com.norrerex.apisdk.model.Member;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ListMember Response class to fetch conversation members details
 */
public class ListMemberResponse implements GenericResponse {

    @SerializedName("response")
    public List<Member> members;

    /**
     * Null when the body had no "response" array, because nothing initialises the field.
     */
    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }
}
