/*
 * Serializable record of one log entry: category, event, result code, cost, start, user, room and
 * room type, plus a list of statistics models; KEY holds its class name.
 */
package com.youku.laifeng.module.roomwidgets.report.bean;

import com.youku.laifeng.baselib.support.model.LivingStatisticsModel;

import java.io.Serializable;
import java.util.ArrayList;

public class LivingRoomLogDataInfo implements Serializable  {

    public static final String KEY = "LivingRoomLogDataInfo";

    public String category;

    public ArrayList<LivingStatisticsModel> apis;

    public int code;

    public long cost;

    public long uid;

    public long roomId;

    public int roomtype;

    public String event;

    public long start;

}
