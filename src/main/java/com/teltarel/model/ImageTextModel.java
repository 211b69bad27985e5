/*
 * Holds one page of an image-text message and flattens it to an Android Parcel and back.
 */
package com.teltarel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageTextModel implements Parcelable {

    public String imageTextMessageTitle;
    public String pageTitle;
    public String imageTextMessageContent;
    public int dictionaryOrder; //课程表目录序号
    public String imageTextMessageId;
    public String imageTextMessagePageId;

    /**
     * Reads five Strings and one int in exactly the order writeToParcel writes them, with
     * dictionaryOrder fourth. Reading the int at any other position would shift every later field.
     */
    protected ImageTextModel(Parcel in) {
        imageTextMessageTitle = in.readString();
        pageTitle = in.readString();
        imageTextMessageContent = in.readString();
        dictionaryOrder = in.readInt();
        imageTextMessageId = in.readString();
        imageTextMessagePageId = in.readString();
    }

    public ImageTextModel() {
    }

    /**
     * Used by Android and by ImageTextList to rebuild instances. newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Creator<ImageTextModel> CREATOR = new Creator<ImageTextModel>() {
        @Override
        public ImageTextModel createFromParcel(Parcel in) {
            return new ImageTextModel(in);
        }

        @Override
        public ImageTextModel[] newArray(int size) {
            return new ImageTextModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageTextMessageTitle);
        dest.writeString(pageTitle);
        dest.writeString(imageTextMessageContent);
        dest.writeInt(dictionaryOrder);
        dest.writeString(imageTextMessageId);
        dest.writeString(imageTextMessagePageId);
    }
}
