/*
 * Plain holder for one received notification, with twelve string fields and getters for all of
 * them. Setters exist for only seven of the fields, so any code that fills an instance can set the
 * id, user id, title, message, attachment, created date and read status. The other five fields
 * keep their default null.
 */
package com.cyverix.smartsecurityguard;

/** One received notification; fields without setters stay null. */
public class ReceivedNotificationPOJO {

    /**
     * Twelve fields in all: five of them (user name, group, token data, mobile number and email
     * number) have getters but no setters.
     */
    private String received_id, received_user_id, received_user_name, received_user_group, received_user_token_data,
            received_user_mobile_no, received_user_email_no, received_title, received_message, received_attachment,
            received_created_date, received_notification_read_status;

    public ReceivedNotificationPOJO() {
    }

    public String getReceived_id() {
        return received_id;
    }

    public void setReceived_id(String received_id) {
        this.received_id = received_id;
    }

    public String getReceived_user_id() {
        return received_user_id;
    }

    public void setReceived_user_id(String received_user_id) {
        this.received_user_id = received_user_id;
    }

    /**
     * This getter and the four after it read fields that nothing in this class can set, so they
     * return null.
     */
    public String getReceived_user_name() {
        return received_user_name;
    }

    public String getReceived_user_group() {
        return received_user_group;
    }

    public String getReceived_user_token_data() {
        return received_user_token_data;
    }

    public String getReceived_user_mobile_no() {
        return received_user_mobile_no;
    }

    public String getReceived_user_email_no() {
        return received_user_email_no;
    }

    public String getReceived_title() {
        return received_title;
    }

    public void setReceived_title(String received_title) {
        this.received_title = received_title;
    }

    public String getReceived_message() {
        return received_message;
    }

    public void setReceived_message(String received_message) {
        this.received_message = received_message;
    }

    public String getReceived_attachment() {
        return received_attachment;
    }

    public void setReceived_attachment(String received_attachment) {
        this.received_attachment = received_attachment;
    }

    public String getReceived_created_date() {
        return received_created_date;
    }

    public void setReceived_created_date(String received_created_date) {
        this.received_created_date = received_created_date;
    }

    public String getReceived_notification_read_status() {
        return received_notification_read_status;
    }

    /**
     * Read status is kept as a string, with no conversion to a boolean.
     */
    public void setReceived_notification_read_status(String received_notification_read_status) {
        this.received_notification_read_status = received_notification_read_status;
    }
}
