/*
 * Holds a subcategory's id and name, matched by LiveEduPreviewModel.setCurrentSubCourse.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model;

public class SubCourseCategoryModel {
    public String id;
    public String name;
}
