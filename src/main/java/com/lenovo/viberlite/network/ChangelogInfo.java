/*
 * One change-log entry as it is read from the change-log reply.
 */
package com.lenovo.viberlite.network;

public class ChangelogInfo {
    public String author_name;
    public String author_email;
    public String date;
    public String message;
    public String id;
}
