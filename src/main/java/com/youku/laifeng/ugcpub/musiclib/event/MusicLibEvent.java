/*
 * Defines marker event types that carry no data, so a receiver tells events apart only by their
 * class. Each nested class is Parcelable with an empty constructor from Parcel and an empty
 * writeToParcel, so parcelling writes nothing and unparcelling yields a fresh instance. The outer
 * class holds no state and serves only as a namespace for the event types.
 */
package com.youku.laifeng.ugcpub.musiclib.event;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicLibEvent {

    public MusicLibEvent(){

    }

    public static class SelectMusicEvent implements Parcelable{

        public static final Creator<SelectMusicEvent> CREATOR = new Creator<SelectMusicEvent>() {
            @Override
            public SelectMusicEvent createFromParcel(Parcel in) {
                return new SelectMusicEvent(in);
            }

            @Override
            public SelectMusicEvent[] newArray(int size) {
                return new SelectMusicEvent[size];
            }
        };

        public SelectMusicEvent(){

        }

        /**
         * Reads nothing, matching writeToParcel, which writes nothing.
         */
        protected SelectMusicEvent(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    public static class FinishActivityEvent implements Parcelable{

        public static final Creator<FinishActivityEvent> CREATOR = new Creator<FinishActivityEvent>() {
            @Override
            public FinishActivityEvent createFromParcel(Parcel in) {
                return new FinishActivityEvent(in);
            }

            @Override
            public FinishActivityEvent[] newArray(int size) {
                return new FinishActivityEvent[size];
            }
        };

        public FinishActivityEvent(){

        }

        /**
         * Reads nothing because writeToParcel writes nothing; any field added later must be read
         * and written in the same order.
         */
        protected FinishActivityEvent(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
