/*
 * Holds one break record (its id, employee id, on and off times, duration and reason) as plain
 * strings with getters and setters, and does no parsing or validation. The overridden Object
 * methods all delegate to Object, so equality is by identity and toString gives the default class
 * name and hash.
 */
package com.cyverix.smartsecurityguard;

public class POJOBreakLog {

    String breakId,breakEmpId,breakOnTime,breakOffTime,breakDuration,breakReason;

    public POJOBreakLog(){
    }
    /**
     * Fills every field in one call; the no-argument constructor leaves all of them null for
     * filling through the setters.
     */
    public POJOBreakLog(String breakId,String breakEmpId, String breakOnTime, String breakOffTime, String breakDuration, String breakReason) {
        this.breakId = breakId;
        this.breakEmpId = breakEmpId;
        this.breakOnTime = breakOnTime;
        this.breakOffTime = breakOffTime;
        this.breakDuration = breakDuration;
        this.breakReason = breakReason;
    }

    public String getBreakId() {
        return breakId;
    }

    public void setBreakId(String breakId) {
        this.breakId = breakId;
    }

    public String getBreakEmpId() {
        return breakEmpId;
    }

    public void setBreakEmpId(String breakEmpId) {
        this.breakEmpId = breakEmpId;
    }

    public String getBreakOnTime() {
        return breakOnTime;
    }

    public void setBreakOnTime(String breakOnTime) {
        this.breakOnTime = breakOnTime;
    }

    public String getBreakOffTime() {
        return breakOffTime;
    }

    public void setBreakOffTime(String breakOffTime) {
        this.breakOffTime = breakOffTime;
    }

    public String getBreakDuration() {
        return breakDuration;
    }

    public void setBreakDuration(String breakDuration) {
        this.breakDuration = breakDuration;
    }

    public String getBreakReason() {
        return breakReason;
    }

    public void setBreakReason(String breakReason) {
        this.breakReason = breakReason;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Delegates to Object, so two logs with identical fields are unequal unless they are the same
     * instance.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Object.clone throws CloneNotSupportedException unless the class implements Cloneable, which
     * this class does not declare.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
