/*
 * Holds one user's profile as parsed from the API's JSON, with follower and followed counts kept
 * as longs.
 */
package me.garvinor.zaber.mvvm.model;

/**
 * A user as the API returns it. Field names must match the JSON keys, since Gson maps by name.
 */
public class WeiboUserModel {
    public String screen_name;
    public String name;
    public String avatar_large;
    public String location;
    public String description;
    public long followers_count;
    public long friends_count;
}
