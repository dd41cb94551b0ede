package com.Renrivo.android.slitte.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Renrivo.android.chayns.api.models.LayoutOptions;
import com.google.gson.Gson;

import java.util.Objects;

/**
 * A tapp of the site as the backend serves it. Parcelled as its Gson JSON.
 */
public class Tab implements Parcelable {
    private int tappID;
    private String name;
    private String url;
    private boolean injectHeader;
    private boolean loadOnFirstShow;
    /**
     * Gson uses the implicit no-argument constructor, so JSON without layoutOptions keeps this
     * default.
     */
    private LayoutOptions layoutOptions = new LayoutOptions();

    public int getTappID() {
        return tappID;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean getInjectHeader() {
        return injectHeader;
    }

    public void setInjectHeader(boolean injectHeader) {
        this.injectHeader = injectHeader;
    }

    public boolean getLoadOnFirstShow() {
        return loadOnFirstShow;
    }

    public void setLoadOnFirstShow(boolean loadOnFirstShow) {
        this.loadOnFirstShow = loadOnFirstShow;
    }

    public LayoutOptions getLayoutOptions() {
        return layoutOptions;
    }

    /**
     * True when a fragment built for other must be rebuilt for this tab: other is null, or its id, name, url or
     * view mode differ.
     */
    public boolean hasChanged(Tab other) {
        // For example, the same id and url with a new name gives true. injectHeader and
        // loadOnFirstShow are not compared.
        return other == null || tappID != other.tappID || !Objects.equals(name, other.name)
                || !Objects.equals(url, other.url) || layoutOptions.viewMode != other.layoutOptions.viewMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, including layoutOptions, is written as one JSON string.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            // Fields missing from the JSON keep their field defaults.
            return new Gson().fromJson(in.readString(), Tab.class);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };
}
