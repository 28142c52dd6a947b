/*
 * Holds a course category and its subcategories, which LiveEduPreviewModel searches by id.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model;

import java.util.List;

public class CourseCategoryModel {
    public String id;
    public String name;
    public List<SubCourseCategoryModel> subCourseCategory;
}
