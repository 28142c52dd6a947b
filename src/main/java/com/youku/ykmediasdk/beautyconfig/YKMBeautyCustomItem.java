/*
 * Pairs a displayed name with the customName key it adjusts; clone is Object's shallow field copy,
 * and implementing Cloneable keeps the catch from running.
 */
package com.youku.ykmediasdk.beautyconfig;

public class YKMBeautyCustomItem implements Cloneable{
    public String itemName;
    public String customName;

    @Override
    public YKMBeautyCustomItem clone(){
        YKMBeautyCustomItem copy = null;
        try{
            copy = (YKMBeautyCustomItem)super.clone();
        } catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return copy;
    }
}
