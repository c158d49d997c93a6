/*
 * Holds a status string and one User, which stays null until it is assigned.
 */
package com.f20.soccer.livehd.callbacks;

import com.f20.soccer.livehd.models.User;

public class CallbackUser {
    public String status = "";
    public User response = null;
}
