/*
 * Collects the app's event types as static nested classes, so they can be created without an
 * Events instance. Most carry no data and act as signals told apart by class alone. Each subclass
 * of the empty abstract E wraps one value that is set in its constructor and read back through a
 * getter. These payload fields are package-private and have no setters, so outside this package a
 * value is fixed once the event is built.
 */
package com.syleno.enduser.models;

public class Events {

    /**
     * Empty marker base. Only the value-carrying events extend it, so code typed on E never
     * receives the payload-free signals.
     */
    public static abstract class E {
    }


    public static class PasswordDisclaimerAgreed extends E {
        boolean userAgreed;

        public PasswordDisclaimerAgreed(boolean inAgreed) {
            userAgreed = inAgreed;
        }

        public boolean isUserAgreed() {
            return userAgreed;
        }
    }

    /**
     * From here on, classes with no fields are pure signals, matched by their type only.
     */
    public static class ReportListLoaded {
    }

    public static class ReportDetailsLoaded {
    }

    public static class RefreshFeed {
    }

    public static class FeaturesLoaded {
    }

    public static class NotiLoaded {
    }

    public static class HappyServicesLoaded {
    }

    public static class CarWatchVehiclesLoaded {
    }

    public static class RefreshMap {
    }

    public static class RefreshMapView {
    }

    public static class RefreshLogin {
    }

    public static class VehiclesLoaded {
    }

    public static class RefreshVehicleList {
    }

    public static class HappyItemsLoaded {
    }

    /**
     * Carries the new user name as given, without trimming or checks.
     */
    public static class UpdateUsername extends E {
        String userName;

        public UpdateUsername(String inUserName) {
            this.userName = inUserName;
        }

        public String getUserName() {
            return this.userName;
        }
    }

    public static class GenericOK {
    }

    public static class RegSecOptionsLoaded {
    }

    public static class SMSLoaded extends E {
        String sms;

        public SMSLoaded(String inSMS) {
            sms = inSMS;
        }

        public String getSms() {
            return sms;
        }
    }

    public static class FeedLoaded {
    }

    public static class MainDisclaimerAgreed extends E {
        boolean userAgreed;

        public MainDisclaimerAgreed(boolean inAgreed) {
            userAgreed = inAgreed;
        }

        public boolean isUserAgreed() {
            return userAgreed;
        }
    }

    public static class UsernameRegistered extends E {
        String mUsername;

        public UsernameRegistered(String inUsername) {
            mUsername = inUsername;
        }

        /**
         * Returns the username passed to the constructor.
         */
        public String getReg() {
            return mUsername;
        }
    }

    public static class VehicleSelected extends E {

        String mReg;

        /**
         * The registration string is stored as passed; a null is kept as null.
         */
        public VehicleSelected(String inReg) {
            this.mReg = inReg;
        }

        public String getReg() {
            return mReg;
        }

    }

    /**
     * Push recieved event
     */
    public static class PushRecieved extends E {

        String mPushTitle;

        public PushRecieved(String mInPushTitle) {
            this.mPushTitle = mInPushTitle;

        }

        public String getPushTitle() {
            return mPushTitle;
        }

    }

    /**
     * Connection state changed event
     */
    public static class ConnectionChanged extends E {

        boolean mHasConnection;

        /**
         * True when the new state has a connection; read back through isConnected.
         */
        public ConnectionChanged(boolean hasConnection) {
            this.mHasConnection = hasConnection;
        }

        public boolean isConnected() {
            return mHasConnection;
        }

    }

}
