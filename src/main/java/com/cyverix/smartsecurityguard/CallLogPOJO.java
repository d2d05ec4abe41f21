package com.cyverix.smartsecurityguard;

/**
 * Holds one call-log entry. Every field is a String, including date, duration and type, so callers
 * parse them as needed. Nothing is checked, and nulls are stored as given.
 */
public class CallLogPOJO {
    private String phoneNumber;
    private String contactName;
    private String callType;
    private String callDateAndTime;
    private String callDuration;
    private String callAcknowledged;
    private String callcatchedNumberType;
    private String callcatchedNumberLabel;
    private String callRecordingFile;

    /**
     * Leaves every field null until the setters fill it.
     */
    public CallLogPOJO(){

    }

    /**
     * All nine parameters are Strings, so swapped arguments still compile. Callers must follow
     * this exact order.
     */
    public CallLogPOJO(String phoneNumber, String contactName, String callType, String callDateAndTime, String callDuration, String callAcknowledged, String callcatchedNumberType, String callcatchedNumberLabel,String callRecordingFile) {
        this.phoneNumber=phoneNumber;
        this.contactName=contactName;
        this.callType=callType;
        this.callDateAndTime=callDateAndTime;
        this.callDuration=callDuration;
        this.callAcknowledged=callAcknowledged;
        this.callcatchedNumberType=callcatchedNumberType;
        this.callcatchedNumberLabel=callcatchedNumberLabel;
        this.callRecordingFile=callRecordingFile;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallDateAndTime() {
        return callDateAndTime;
    }

    public void setCallDateAndTime(String callDateAndTime) {
        this.callDateAndTime = callDateAndTime;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getCallAcknowledged() {
        return callAcknowledged;
    }

    public void setCallAcknowledged(String callAcknowledged) {
        this.callAcknowledged = callAcknowledged;
    }

    public String getCallcatchedNumberType() {
        return callcatchedNumberType;
    }

    public void setCallcatchedNumberType(String callcatchedNumberType) {
        this.callcatchedNumberType = callcatchedNumberType;
    }

    public String getCallcatchedNumberLabel() {
        return callcatchedNumberLabel;
    }

    public void setCallcatchedNumberLabel(String callcatchedNumberLabel) {
        this.callcatchedNumberLabel = callcatchedNumberLabel;
    }

    public String getCallRecordingFile() {
        return callRecordingFile;
    }

    public void setCallRecordingFile(String callRecordingFile) {
        this.callRecordingFile = callRecordingFile;
    }
}
