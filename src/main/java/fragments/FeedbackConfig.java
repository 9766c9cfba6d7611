/*
 * Holds a fragment's argument bundle, tag and class so they can cross a Parcel; the class is
 * written as its name and looked up by reflection when read back.
 */
package fragments;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

public class FeedbackConfig implements Parcelable {
    public Bundle bundle;
    public String tag;
    public Class<Fragment> fragmentClass;

    public FeedbackConfig(){

    }

    public static final Creator<FeedbackConfig> CREATOR = new Creator<FeedbackConfig>() {
        @Override
        public FeedbackConfig createFromParcel(Parcel in) {
            return new FeedbackConfig(in);
        }

        @Override
        public FeedbackConfig[] newArray(int size) {
            return new FeedbackConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields are written as bundle, tag, then class name, and the Parcel constructor must read
        // them in that order; a null fragmentClass throws here.
        parcel.writeBundle(bundle);
        parcel.writeString(tag);
        parcel.writeString(fragmentClass.getName());
    }

    public FeedbackConfig(Parcel parcel){
        bundle = parcel.readBundle();
        tag = parcel.readString();
        try {
            // If the name no longer resolves, the stack trace is printed and fragmentClass stays
            // null.
            fragmentClass = (Class<Fragment>) Class.forName(parcel.readString());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Class<Fragment> getFragmentClass() {
        return fragmentClass;
    }
}
