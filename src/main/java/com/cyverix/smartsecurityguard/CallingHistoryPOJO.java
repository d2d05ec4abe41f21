/*
 * Plain holder for one row of calling history. CallingHistoryForIDActivity fills its four strings
 * from the remarks_by_employee, remarks, remarks_date and remarks_status keys, and
 * CallingHistoryAdapter reads them back through the getters. No value is checked or converted, and
 * a field that is never set stays null.
 */
package com.cyverix.smartsecurityguard;

/** One remark in the calling history of a calling-list entry. */
public class CallingHistoryPOJO {

    private String callRemarksByEmployee, callerRemarks, callRemarksDate, callRemarkStatus;

    /**
     * Values are set one by one after construction, so a new instance starts with all four fields
     * null.
     */
    public CallingHistoryPOJO() {
    }

    public String getCallRemarksByEmployee() {
        return callRemarksByEmployee;
    }

    public void setCallRemarksByEmployee(String callRemarksByEmployee) {
        this.callRemarksByEmployee = callRemarksByEmployee;
    }

    public String getCallerRemarks() {
        return callerRemarks;
    }

    public void setCallerRemarks(String callerRemarks) {
        this.callerRemarks = callerRemarks;
    }

    public String getCallRemarksDate() {
        return callRemarksDate;
    }

    public void setCallRemarksDate(String callRemarksDate) {
        this.callRemarksDate = callRemarksDate;
    }

    public String getCallRemarkStatus() {
        return callRemarkStatus;
    }

    public void setCallRemarkStatus(String callRemarkStatus) {
        this.callRemarkStatus = callRemarkStatus;
    }
}
