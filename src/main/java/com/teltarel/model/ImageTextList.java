/*
 * Wraps a list of ImageTextModel pages and a message id so that both can travel inside an Android
 * Parcel.
 */
package com.teltarel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImageTextList implements Parcelable {
    public ArrayList<ImageTextModel> imageTextMessagePageList;
    public String  imageTextMessageId;

    protected ImageTextList(Parcel in) {
        // Reads in the same order that writeToParcel writes, list first and then id. Swapping the
        // order on either side would misread the parcel.
        imageTextMessagePageList = in.createTypedArrayList(ImageTextModel.CREATOR);
        imageTextMessageId = in.readString();
    }
    public ImageTextList() {
    }

    public static final Creator<ImageTextList> CREATOR = new Creator<ImageTextList>() {
        @Override
        public ImageTextList createFromParcel(Parcel in) {
            return new ImageTextList(in);
        }

        @Override
        public ImageTextList[] newArray(int size) {
            return new ImageTextList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList pairs with createTypedArrayList and ImageTextModel.CREATOR in the parcel
        // constructor, which rebuild each element.
        dest.writeTypedList(imageTextMessagePageList);
        dest.writeString(imageTextMessageId);
    }

}
