/*
 * Holds long tag constants in hundreds groups: 1–3, 101–103 and 201–203 each follow the same main,
 * product, friends order, and 303 stands alone.
 */
package com.lenovo.mgc.events;

public class EventTags {
    public static final long MAIN_PAGE_LIKE = 1;
    public static final long PRODUCT_PAGE_LIKE = 2;
    public static final long FRIENDS_PAGE_LIKE = 3;
    
    public static final long MAIN_PAGE_HANDLE_TOPIC = 101;
    public static final long PRODUCT_PAGE_HANDLE_TOPIC = 102;
    public static final long FRIENDS_PAGE_HANDLE_TOPIC = 103;
    
    public static final long MAIN_PAGE_TOPIC_TAG = 201;
    public static final long PRODUCT_PAGE_TOPIC_TAG = 202;
    public static final long FRIENDS_PAGE_TOPIC_TAG = 203;
    
    public static final long REQUEST_3G_PAGE_TAG = 303;

}
