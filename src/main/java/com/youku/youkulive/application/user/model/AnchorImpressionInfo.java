/*
 * Serializable tag record holding an id, name and count, plus mUiLeftCount. Equality and hashing
 * use only id and name. Two records for the same tag with different counts are therefore equal and
 * collapse together in sets or map keys.
 */
package com.youku.youkulive.application.user.model;

import java.io.Serializable;

public class AnchorImpressionInfo implements Serializable{
    public int id;    //Tag id
    public String name;    //Tag name
    public int count;    //Tag number
    public int mUiLeftCount = 0;

    public AnchorImpressionInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public AnchorImpressionInfo(int id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public AnchorImpressionInfo() {
    }

    /**
     * count and mUiLeftCount are ignored here; a null name equals only another null name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnchorImpressionInfo that = (AnchorImpressionInfo) o;

        if (id != that.id) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // Example: id 5 with a null name hashes to 31 * 5 + 0 = 155.
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AnchorImpressionInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", count=" + count +
                '}';
    }
}
