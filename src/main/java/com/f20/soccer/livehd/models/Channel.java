/*
 * Gson model of one channel, decoded from JSON keys with the same names as the fields.
 */
package com.f20.soccer.livehd.models;

public class Channel {
    public String channel_id;
    public String channel_name;
    public String channel_url;
    public String channel_type;
    public String video_id;
    public String category_name;
    public String channel_image;
    public String channel_description;
}
