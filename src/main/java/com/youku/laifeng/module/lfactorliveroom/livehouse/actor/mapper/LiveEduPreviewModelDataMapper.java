/*
 * Turns server JSON for the education live preview into model objects using fastjson. transform
 * builds a LiveEduPreviewModel from a flat object, filling cover images, landscape flags, and
 * nested course category and course type lists through the private list helpers; it then selects
 * the current sub-course and course type. tranformStartPreview and tranformPresetting read the
 * code/message/data envelope that ActorStartLiveShow produces, turn reason keys into verification
 * flags and resolve a room id. The mapper has no fields, so one instance can serve any number of
 * calls.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.mapper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CourseCategoryModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CourseTypeModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CoverImageModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.LiveEduPreviewModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.PreSettingModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.StartPreviewModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.SubCourseCategoryModel;
import com.youku.laifeng.module.room.livehouse.model.LfLiveData;

import java.util.ArrayList;
import java.util.List;

public class LiveEduPreviewModelDataMapper {
	/**
	 * 直播预览界面parse
	 * @param response
	 * @return
	 */
	public LiveEduPreviewModel transform(String response, String code, String msg) {
		LiveEduPreviewModel livePreviewModel = null;
		// A null response is treated as a caller error here and throws. The two envelope parsers
		// below return null for it instead.
		if (response == null) {
			throw new IllegalArgumentException("Cannot transform a null value");
		}else {
			livePreviewModel = new LiveEduPreviewModel();
			livePreviewModel.responseCode = code;
			livePreviewModel.responseMsg = msg;
			// If parsing yields null, the model is still returned, carrying only code and message
			// with defaults everywhere else.
			JSONObject jsonObject = JSON.parseObject(response);
			if (jsonObject != null){
				livePreviewModel.supportRtp = jsonObject.getBoolean("supportRtp");
				livePreviewModel.isAnchor = jsonObject.getBoolean("isAnchor");
				livePreviewModel.hasSign = jsonObject.getBoolean("hasSign");
				livePreviewModel.cname = jsonObject.getString("cname");

				livePreviewModel.cid = jsonObject.getString("cid");
				livePreviewModel.coverLeftTime = jsonObject.getInteger("coverLeftTime");
				livePreviewModel.coverCanUpload = jsonObject.getBoolean("coverCanUpload");
				livePreviewModel.hasIdent = jsonObject.getBoolean("hasIdent");
				livePreviewModel.coverStatus = jsonObject.getInteger("coverStatus");

				livePreviewModel.coverImageModel = new CoverImageModel();
				livePreviewModel.coverImageModel.coverW1H1 = jsonObject.getString("coverW1H1");
				livePreviewModel.coverImageModel.coverW16H9 = jsonObject.getString("coverW16H9");
				livePreviewModel.coverImageModel.coverW9H16 = jsonObject.getString("coverW9H16");
				livePreviewModel.reason = jsonObject.getJSONObject("reason");

				// The key is read exactly as lanscape. The array is allocated only when non-empty:
				// for example, [0,1] gives landscape = {0,1}. An absent or empty array leaves the
				// field untouched.
				JSONArray landscapeArray = jsonObject.getJSONArray("lanscape");
				if (landscapeArray != null){
					int size = landscapeArray.size();
					if (size > 0){
						livePreviewModel.landscape = new int[size];
						for (int i = 0;i < size;i++){
							// getIntValue yields 0 for a null entry instead of throwing.
							int value = landscapeArray.getIntValue(i);
							livePreviewModel.landscape[i] = value;
						}
					}
				}

				livePreviewModel.ctype = jsonObject.getString("ctype");
				livePreviewModel.roomId = jsonObject.getString("roomId");
				livePreviewModel.courseDesc = jsonObject.getString("courseDesc");
				livePreviewModel.preStartTime = jsonObject.getLong("preStartTime");
				livePreviewModel.preEndTime = jsonObject.getLong("preEndTime");
				livePreviewModel.notify = jsonObject.getString("notify");
				livePreviewModel.saveReplay = jsonObject.getBoolean("saveReplay");
				livePreviewModel.courseCategoryList = transformCourseCategoryList(jsonObject.getJSONArray("courseCategory"));
				livePreviewModel.courseTypeList = transformCourseTypeList(jsonObject.getJSONArray("courseType"));
				// These two setters run last, once cid, ctype and both lists are already on the
				// model.
				livePreviewModel.setCurrentSubCourse(livePreviewModel.cid);
				livePreviewModel.setCurrentCourseType(livePreviewModel.ctype);

			}

		}
		return livePreviewModel;
	}

	/**
	 * Returns null when the key was absent but an empty list for an empty array. Null entries are
	 * skipped, so the list can be shorter than the array.
	 */
	private List<CourseTypeModel> transformCourseTypeList(JSONArray array) {
		List<CourseTypeModel> courseTypeList = null;
		if (array != null){
			courseTypeList = new ArrayList<CourseTypeModel>();
			for (int i = 0;i < array.size();i++){
				JSONObject typeObject = (JSONObject) array.get(i);
				if (typeObject != null){
					CourseTypeModel courseTypeModel = new CourseTypeModel();
					courseTypeModel.id = typeObject.getString("id");
					courseTypeModel.name = typeObject.getString("name");
					courseTypeList.add(courseTypeModel);
				}
			}
		}
		return courseTypeList;
	}

	/**
	 * Follows the same null-versus-empty rule as the course type list. Each category's sub-list is
	 * parsed from its own subCourseCategory array and may itself be null.
	 */
	private List<CourseCategoryModel> transformCourseCategoryList(JSONArray array) {
		List<CourseCategoryModel> courseCategoryList = null;
		if (array != null){
			courseCategoryList = new ArrayList<CourseCategoryModel>();
			for (int i = 0;i <array.size();i++){
				JSONObject categoryObject = (JSONObject) array.get(i);
				if (categoryObject != null){
					CourseCategoryModel courseCategoryModel = new CourseCategoryModel();
					courseCategoryModel.id = categoryObject.getString("id");
					courseCategoryModel.name = categoryObject.getString("name");
					courseCategoryModel.subCourseCategory = transformSubCourseCategoryList(categoryObject.getJSONArray("subCourseCategory"));
					courseCategoryList.add(courseCategoryModel);
				}
			}
		}
		return courseCategoryList;
	}

	/**
	 * Returns null for an absent array; null entries are skipped, as in the other list helpers.
	 */
	private List<SubCourseCategoryModel> transformSubCourseCategoryList(JSONArray array) {
		List<SubCourseCategoryModel> subCourseCategoryList = null;
		if (array != null){
			subCourseCategoryList = new ArrayList<SubCourseCategoryModel>();
			for (int i = 0;i < array.size();i++){
				JSONObject subCategoryObject = (JSONObject) array.get(i);
				if (subCategoryObject != null){
					SubCourseCategoryModel subCourseCategoryModel = new SubCourseCategoryModel();
					subCourseCategoryModel.id = subCategoryObject.getString("id");
					subCourseCategoryModel.name = subCategoryObject.getString("name");
					subCourseCategoryList.add(subCourseCategoryModel);
				}
			}
		}
		return subCourseCategoryList;
	}
	/**
	 * 开始直播（转换获取数据）
	 * @param response
	 * @return
	 */
	public StartPreviewModel tranformStartPreview(String response){
		// Unlike transform, a null response returns null instead of throwing, and any other input
		// yields a model.
		if (response == null) {
			return null;
		}
		JSONObject jsonObject = JSON.parseObject(response);
		StartPreviewModel startPreviewModel = new StartPreviewModel();
		if (jsonObject != null){
			// message is copied even on failure, so the caller can show it when code is not
			// SUCCESS.
			startPreviewModel.msg = jsonObject.getString("message");
		}
		JSONObject dataObject = jsonObject != null ? jsonObject.getJSONObject("data") : null;
		// Both conditions must hold: the data object exists and code equals SUCCESS. Otherwise
		// only msg is filled.
		if (dataObject != null && "SUCCESS".equals(jsonObject.getString("code"))){
			JSONObject reasonObject = dataObject.getJSONObject("reason");
			if (reasonObject != null){
				// The flags depend only on whether each key is present, not on its value. For
				// example, a reason holding just PL_NO_IDENTITY sets isNoIdentity and leaves the
				// other three false.
				startPreviewModel.isNoMobile = reasonObject.containsKey("PL_NO_MOBILE");
				startPreviewModel.isNoMobileH5 = reasonObject.containsKey("PL_NO_MOBILE_V2");
				startPreviewModel.isNoIdentity = reasonObject.containsKey("PL_NO_IDENTITY");
				startPreviewModel.isNoTeacherIdentity = reasonObject.containsKey("PL_NO_EDU_IDENTITY");
			}
			startPreviewModel.roomId = dataObject.getString("room");
			// The stream is read as text and deserialized into LfLiveData, and the result is
			// null-checked before it is used below.
			startPreviewModel.liveData = FastJsonTools.deserialize(dataObject.getString("stream"), LfLiveData.class);
			// Fallback: when room is missing or empty, the room id is taken from the stream's r
			// field. For example, room absent and r of 123 gives a roomId of 123.
			if (TextUtils.isEmpty(startPreviewModel.roomId) && startPreviewModel.liveData != null){
				startPreviewModel.roomId = startPreviewModel.liveData.r;
			}
		}
		return  startPreviewModel;
	}


	/**
	 * 预设直播（转换获取数据）
	 * @param response
	 * @return
	 */
	public PreSettingModel tranformPresetting(String response){
		// Mirrors tranformStartPreview without the stream step, so roomId comes only from room and
		// has no fallback.
		if (response == null) {
			return null;
		}
		JSONObject jsonObject = JSON.parseObject(response);
		PreSettingModel preSettingModel = new PreSettingModel();
		if (jsonObject != null){
			preSettingModel.msg = jsonObject.getString("message");
		}
		JSONObject dataObject = jsonObject != null ? jsonObject.getJSONObject("data") : null;
		// As in tranformStartPreview, the flags and roomId are set only for a SUCCESS code with a
		// data object present.
		if (dataObject != null && "SUCCESS".equals(jsonObject.getString("code"))){
			JSONObject reasonObject = dataObject.getJSONObject("reason");
			if (reasonObject != null){
				preSettingModel.isNoMobile = reasonObject.containsKey("PL_NO_MOBILE");
				preSettingModel.isNoMobileH5 = reasonObject.containsKey("PL_NO_MOBILE_V2");
				preSettingModel.isNoIdentity = reasonObject.containsKey("PL_NO_IDENTITY");
				preSettingModel.isNoTeacherIdentity = reasonObject.containsKey("PL_NO_EDU_IDENTITY");
			}
			preSettingModel.roomId = dataObject.getString("room");
		}
		return  preSettingModel;
	}
}
