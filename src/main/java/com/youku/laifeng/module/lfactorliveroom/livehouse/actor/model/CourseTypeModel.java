/*
 * Holds a course type's id and name, which LiveEduPreviewModel.setCurrentCourseType selects by id.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model;

public class CourseTypeModel {
    public static final String COURSE_TYPE_GONGKAI = "1";
    public static final String COURSE_TYPE_XIAOBAN = "2";
    public String id;
    public String name;
}
