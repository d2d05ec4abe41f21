/*
 * Holds one calling-list entry as plain strings, filled through the full constructor or through
 * the setters. The adapter reads its id, name, number, priority and calling time, while emp_id,
 * call_flag and created_date are only stored and returned.
 */
package com.cyverix.smartsecurityguard;

public class CallingListPOJO {


    /**
     * Sent as the calling_list_id extra and logged as the target id of calls and messages.
     */
    private String id;
    private String emp_id;
    /**
     * Dialed as a tel: URI and used as the SMS destination.
     */
    private String call_name;
    private String call_number;
    /**
     * Compared case-insensitively with "1", "2" and "3" to pick the card background.
     */
    private String priority;
    private String call_flag;
    /**
     * Read by the adapter as "yyyy-MM-dd HH:mm:ss". Any other form shows as blank.
     */
    private String calling_time;
    private String created_date;



    /**
     * Leaves every field null until the setters run.
     */
    public CallingListPOJO() {
    }

    public CallingListPOJO(String id, String emp_id, String call_name, String call_number, String priority, String call_flag, String calling_time, String created_date) {
        this.id = id;
        this.emp_id = emp_id;
        this.call_name = call_name;
        this.call_number = call_number;
        this.priority = priority;
        this.call_flag = call_flag;
        this.calling_time = calling_time;
        this.created_date = created_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
    }

    public String getCall_name() {
        return call_name;
    }

    public void setCall_name(String call_name) {
        this.call_name = call_name;
    }

    public String getCall_number() {
        return call_number;
    }

    public void setCall_number(String call_number) {
        this.call_number = call_number;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getCall_flag() {
        return call_flag;
    }

    public void setCall_flag(String call_flag) {
        this.call_flag = call_flag;
    }

    public String getCalling_time() {
        return calling_time;
    }

    public void setCalling_time(String calling_time) {
        this.calling_time = calling_time;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }
}
