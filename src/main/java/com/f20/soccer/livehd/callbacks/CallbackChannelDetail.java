/*
 * Holds a status string and one Channel, which stays null until it is assigned.
 */
package com.f20.soccer.livehd.callbacks;

import com.f20.soccer.livehd.models.Channel;

public class CallbackChannelDetail {

    public String status = "";
    public Channel post = null;

}
