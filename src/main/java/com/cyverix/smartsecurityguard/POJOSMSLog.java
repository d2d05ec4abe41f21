/*
 * Plain holder for one SMS row. SQLiteHandler.getSMSLog fills its four strings from the name,
 * number, created_date and message columns and never leaves them null. AdapterSMSLog reads them
 * back through the getters.
 */
package com.cyverix.smartsecurityguard;

/** One SMS log entry as shown by AdapterSMSLog. */
public class POJOSMSLog {

    /**
     * smsDateTime holds the created_date column, so it reflects when the row was stored.
     */
    private String smsName, smsNumber, smsDateTime, smsContent;

    public POJOSMSLog() {
    }

    public String getSmsName() {
        return smsName;
    }

    public void setSmsName(String smsName) {
        this.smsName = smsName;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    public String getSmsDateTime() {
        return smsDateTime;
    }

    public void setSmsDateTime(String smsDateTime) {
        this.smsDateTime = smsDateTime;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }
}
