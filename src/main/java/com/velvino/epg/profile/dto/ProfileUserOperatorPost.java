/*
 * Gson shape holding an email, a name and a user_operator list; postUserProfileWithOperator parses
 * its reply into this class.
 */
package com.velvino.epg.profile.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileUserOperatorPost {
    public String email, name;
    @SerializedName("user_operator")
    public List<UserOperator> userOperators;

}
