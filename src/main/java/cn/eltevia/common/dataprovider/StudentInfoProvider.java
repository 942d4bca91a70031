/*
 * Loads one student's profile and weight history and pages through that student's card flow,
 * reusing SignDisplayProvider's card list and paging constants. A single instance comes from
 * getInstance, and the constructor is private. mStudentId must be set before
 * requestStudentSignInfos, because it is sent as student_id. requestStudentInfo instead takes the
 * id as an argument and stores the parsed result in mStudentInfo. getStudentInfoFromJson does that
 * parsing on the ret object of the student_info reply.
 */
package cn.eltevia.common.dataprovider;

import android.support.v4.util.ArrayMap;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.JsonFactory;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.model.StudentInfo;
import cn.eltevia.common.model.UserInfoModel;
import cn.eltevia.common.model.WeightInfo;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.utils.NetStatus;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主要是用来获取一个学生的打卡信息
 */

public class StudentInfoProvider extends SignDisplayProvider {
    private static StudentInfoProvider sInstance;
    /**
     * The student info last parsed by requestStudentInfo; it stays null until a request with a
     * non-null handler succeeds.
     */
    public StudentInfo mStudentInfo = null;

    /**
     * The student whose card flow requestStudentSignInfos fetches.
     */
    public String mStudentId = null;

    public static StudentInfoProvider getInstance() {
        if (sInstance == null) {
            sInstance = new StudentInfoProvider();
        }
        return sInstance;
    }

    private StudentInfoProvider() {

    }

    /**
     * Unlike the card requests, this one checks neither network status nor the user id and returns
     * nothing; a user id of 0 is sent as "0".
     */
    public void requestStudentInfo(String studentId, final SucceedAndFailedHandler handler) {
        Map<String, String> para = new HashMap<>();
        para.put("uid", String.valueOf(BaseUserUtil.userId()));
        para.put("pc", BaseUserUtil.deviceId());
        para.put("student_id", studentId);
        String url = BaseConstants.BASE_URL_V3 + "camp/student_info";

        VolleyManager.getInstance().requestStringPost(url, para, new VolleyHandler<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // A non-zero error_code is reported as -1, the same as a parse error below,
                    // not as the server's code.
                    if (obj.getInt("error_code") != 0) {
                        if (handler != null) {
                            handler.onFailure(-1);
                        }
                        return;
                    } else {

                        // ret is parsed and mStudentInfo updated only when a handler is present.
                        if (handler != null) {
                            obj = obj.getJSONObject("ret");
                            mStudentInfo = getStudentInfoFromJson(obj);
                            if (mStudentInfo == null) {
                                handler.onFailure(-1);
                            }
                            handler.onSuccess(mStudentInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onFailure(-1);
                    }
                    return;
                }

            }

            @Override
            protected void onFailure(int errorCode) {
                if (handler != null) {
                    handler.onFailure(errorCode);
                }
            }
        });
    }

    /**
     * Requires a profile object and a weights array in obj. A missing key, or a weight without a
     * numeric id, value or time, throws, and requestStudentInfo maps that to failure -1. Never
     * returns null.
     */
    public static StudentInfo getStudentInfoFromJson(JSONObject obj) throws Exception {
        StudentInfo studentInfo = new StudentInfo();
        studentInfo.weights = new ArrayList<>();
        Gson gson = new Gson();

        JSONObject jsonObject = obj.getJSONObject("profile");
        studentInfo.profile = gson.fromJson(jsonObject.toString(), UserInfoModel.class);

        JSONArray jsonArray = obj.getJSONArray("weights");
        // Walks the array from the last element to the first, so the stored list is reversed:
        // weights [a, b, c] become [c, b, a].
        for (int i = jsonArray.length() - 1; i >= 0; i--) {
            JSONObject weightObj = (JSONObject)jsonArray.get(i);
            WeightInfo weightInfo = new WeightInfo(weightObj.getLong("id"),weightObj.getDouble("value"),weightObj.getLong("time"));
            studentInfo.weights.add(weightInfo);
        }
        return studentInfo;
    }

    /**
     * Uses the same guards and return value as requestSignInfos: false with NETWORK_ERROR when
     * offline, false with no callback when the user id is 0, and true once the request is sent.
     */
    public boolean requestStudentSignInfos(final SucceedAndFailedHandler handler, int startId) {
        boolean isResquest = false;
        if (!NetStatus.isNetworkEnable()) {
            if (null != handler) {
                handler.onFailure(BaseConstants.NETWORK_ERROR);
            }
        } else {
            int uid = BaseUserUtil.userId();
            if (uid != 0) {
                final String appendFrontUrl = "camp/student_cardflow";
                Map<String, String> para = new ArrayMap<>();
                para.put("uid", "" + uid);
                para.put("pc", BaseUserUtil.deviceId());
                para.put("student_id", mStudentId);
                // Always asks across all of the user's camps instead of a single camp.
                para.put("camp_id", BaseUserUtil.campIdsArrayString());
                para.put("start_id", "" + startId);
                para.put("count", "" + COUNT);

                VolleyManager volleyManager = VolleyManager.getInstance();
                VolleyHandler<String> volleyStringHandler = new VolleyHandler<String>() {
                    @Override
                    public void onSuccess(String response) {
                        int cardCount = 0;
                        try {
                            CardModel cardModel = JsonFactory.fromJson(response, CardModel.class);
                            if ((cardModel != null ? cardModel.error_code : -1) != 0) {
                                if (handler != null) {
                                    handler.onFailure(0);
                                }
                                return;
                            }
                            // MAX_INT marks the first page here too. After changing mStudentId,
                            // requesting from MAX_INT replaces the previous student's cards in the
                            // inherited list on a good reply.
                            if (startId == MAX_INT) {
                                mSignInfos.clear();
                            }
                            List<CardModel.CardFlow> array = cardModel.ret;
                            cardCount = array.size();
                            for (int i = 0; i < array.size(); i++) {
                                array.get(i).cardinfo.toImageList();
                                mSignInfos.add(array.get(i));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (handler != null) {
                                handler.onFailure(0);
                            }
                            return;
                        }
                        if (handler != null) {
                            handler.onSuccess(cardCount);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        if (handler != null) {
                            handler.onFailure(errorCode);
                        }
                    }
                };
                // Goes to BASE_URL_V2, like the general card flow.
                volleyManager.requestStringPost(BaseConstants.BASE_URL_V2 + appendFrontUrl, para, volleyStringHandler);
                isResquest = true;
            }
        }
        return isResquest;
    }
}
