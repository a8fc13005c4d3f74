/*
 * Holds shared string constants: special usernames for the group, new-friend and new-follower
 * entries, a group-selection key, a message attribute key for voice calls, a database name, and
 * error, invalid-token and file markers.
 */
package com.lenovo.mgc;

public class Constant {
    
    /** 群组的username */
    public static final String GROUP_USERNAME = "item_groups";
    
    /** 新的朋友的username  */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    
    /** 新的关注者的username  */
    public static final String NEW_FOLLOWER = "item_new_follower";
    
    public static final String SELECT_GROUP = "select_group";
    
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    
    public static final String DATABASE = "legc";
    
    public static final String ERROR = "error";
    
    public static final String INVALID_TOKEN = "Invalid token";
    
    public static final String FILE = "file";
    
}
