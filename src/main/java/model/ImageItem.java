/*
 * Carries a picked image's path as a Parcelable, so lists of it can travel in intents.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked image, handed back in the "ImagePickerImages" list.
 */
public class ImageItem implements Parcelable {
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            // Reads the single string that writeToParcel writes; the two must keep the same order
            // if fields are added.
            return new ImageItem(in.readString());
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    public String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
