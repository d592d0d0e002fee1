/*
 * Holds two user ids and the old and new number for a number change. They are set together by the
 * four-argument constructor or one at a time through setters.
 */
package com.syleno.enduser.models;

public class UpdateMyNumberModel {

    private int mUserId;
    private int mSubUserId;
    private String mOldNumber;
    private String mNewNumber;

    /**
     * After this constructor the ids are 0 and both numbers are null until setters run.
     */
    public UpdateMyNumberModel(){
    }

    /**
     * Arguments come in the order user id, sub-user id, old number, new number. Each pair shares a
     * type, so swapped arguments still compile.
     */
    public UpdateMyNumberModel(int userId, int SubUserId, String oldNumber, String newNumber) {
        mUserId = userId;
        mSubUserId = SubUserId;
        mOldNumber = oldNumber;
        mNewNumber = newNumber;
    }

    public int getmSubUserId() {
        return mSubUserId;
    }

    public int getmUserId() {
        return mUserId;
    }

    public String getmOldNumber() {
        return mOldNumber;
    }

    public String getmNewNumber() {
        return mNewNumber;
    }

    public void setmSubUserId(int mSubUserId) {
        this.mSubUserId = mSubUserId;
    }

    public void setmUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public void setmOldNumber(String mOldNumber) {
        this.mOldNumber = mOldNumber;
    }

    public void setmNewNumber(String mNewNumber) {
        this.mNewNumber = mNewNumber;
    }
}
