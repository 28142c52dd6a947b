/*
 * Holds a list of channel categories and a sign string, and can be written to and rebuilt from an
 * Android Parcel. The nested CatogoryItem is both a Parcelable and an ORMLite row of the
 * tb_catogory table, keyed by id, with name, tabUrl, link and color columns. Parcel order is
 * fixed. The outer object writes the item list before the sign, each item writes id and then its
 * four strings, and the matching constructors read them back in exactly that order.
 */
package com.youku.youkulive.application.module.lobby;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道分类信息
 */
public class CatogoryInfo implements Parcelable {

    private String sign;

    /**
     * After unparceling this is a fresh ArrayList, not null, because the Parcel constructor
     * allocates it before filling it.
     */
    private List<CatogoryItem> catagory;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public List<CatogoryItem> getCatagory() {
        return catagory;
    }

    public void setCatagory(List<CatogoryItem> catagory) {
        this.catagory = catagory;
    }

    public CatogoryInfo() {
    }

    /**
     * Reads in the order writeToParcel wrote, list first and then sign. Any other order would
     * misread the data. CatogoryItem's class loader lets readList find CatogoryItem.CREATOR for
     * each element.
     */
    protected CatogoryInfo(Parcel in) {
        catagory = new ArrayList<CatogoryItem>();
        in.readList(catagory, CatogoryItem.class.getClassLoader());
        sign = in.readString();
    }

    public static final Creator<CatogoryInfo> CREATOR = new Creator<CatogoryInfo>() {
        @Override
        public CatogoryInfo createFromParcel(Parcel in) {
            return new CatogoryInfo(in);
        }

        @Override
        public CatogoryInfo[] newArray(int size) {
            return new CatogoryInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList writes each element as a Parcelable value tagged with its class name, which is why
     * the reading side passes CatogoryItem's class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(catagory);
        dest.writeString(sign);
    }

    public static final String CATOGORY_TABLE_NAME = "tb_catogory";

    /**
     * Mapped by ORMLite to the table named by CATOGORY_TABLE_NAME. The outer class has no table
     * annotation, so sign is not part of this mapping.
     */
    @DatabaseTable(tableName = CatogoryInfo.CATOGORY_TABLE_NAME)
    public static class CatogoryItem implements Parcelable {
        /**
         * id=true makes this the table's primary key, so two items with the same id cannot be
         * stored as separate rows.
         */
        @DatabaseField(columnName = "id", id=true)
        private long id;

        @DatabaseField(columnName = "name")
        private String name;

        @DatabaseField(columnName = "tabUrl")
        private String tabUrl;

        @DatabaseField(columnName = "link")
        private String link;

        @DatabaseField(columnName = "color")
        private String color;

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTabUrl(String tabUrl) {
            this.tabUrl = tabUrl;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTabUrl() {
            return tabUrl;
        }

        public String getLink() {
            return link;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public CatogoryItem() {
        }

        /**
         * The field order here must mirror writeToParcel below: the long id, then name, tabUrl,
         * link and color as strings.
         */
        protected CatogoryItem(Parcel in) {
            id = in.readLong();
            name = in.readString();
            tabUrl = in.readString();
            link = in.readString();
            color = in.readString();
        }

        public static final Creator<CatogoryItem> CREATOR = new Creator<CatogoryItem>() {
            @Override
            public CatogoryItem createFromParcel(Parcel in) {
                return new CatogoryItem(in);
            }

            @Override
            public CatogoryItem[] newArray(int size) {
                return new CatogoryItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(tabUrl);
            dest.writeString(link);
            dest.writeString(color);
        }
    }

    public static final String CATOGORY_TEMP_TABLE_NAME = "tb_catogory_temp";
}
