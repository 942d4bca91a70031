/*
 * Static helpers for the user's body records ("archives") and weight. needShowSubmitRecordTip is a
 * local check. The other methods each post the user id and device id ("pc") to an endpoint. They
 * all handle the reply the same way: error_code 0 calls onSuccess with the parsed payload. A
 * nonzero code, or any exception while parsing, calls onFailure(-1), and transport failures pass
 * Volley's code through. None of them checks the network or the user id before sending.
 */
package cn.eltevia.sp.dataprovider;

import android.support.v4.util.ArrayMap;

import cn.eltevia.common.Date;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.ArchiveInfo;
import cn.eltevia.common.model.RecordsBodyInfo;
import cn.eltevia.common.model.RecordsData;
import cn.eltevia.common.model.WeightInfo;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;
import cn.eltevia.common.volley.VolleyMultipartParams;
import cn.eltevia.sp.common.Constants;
import cn.eltevia.sp.util.UserSUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRecordProvider {

    /**
     * Returns true when there are no entries, or when the last entry in the list was created
     * before Date.now().oneWeekPrevious(). The last element is taken as the one to compare.
     */
    public static boolean needShowSubmitRecordTip(List<WeightInfo> weightInfoList){
        boolean needShowTip = false;
        if (weightInfoList == null || weightInfoList.size() == 0){
            needShowTip = true;
        }else{
            WeightInfo weightInfo = weightInfoList.get(weightInfoList.size() - 1);
            // createtime is multiplied by 1000L, which turns seconds into milliseconds and keeps
            // the product in long arithmetic.
            Date lastDate = new Date(weightInfo.getCreatetime() * 1000L);
            Date oneWeekPrevious = Date.now().oneWeekPrevious();
            needShowTip = lastDate.before(oneWeekPrevious);
        }

        return needShowTip;
    }

    /**
     * Sends two images as multipart fields archive_img_0 and archive_img_1. A successful upload
     * calls onSuccess with null.
     */
    public static void submitRecordPhoto(byte[] imageByte1, byte[] imageByte2, final SucceedAndFailedHandler handler){
        VolleyMultipartParams params = new VolleyMultipartParams();
        params.put("uid", String.valueOf(UserSUtil.userId()));
        params.put("pc", UserSUtil.deviceId());
        params.put("archive_img_0", imageByte1);
        params.put("archive_img_1", imageByte2);
        String url = Constants.BASE_URL_V3 + "users/upload_archive_img";
        VolleyManager.getInstance().requestMultipartPost(url, params, new VolleyHandler<String>(){

            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int errorCode = obj.getInt("error_code");
                    if(errorCode == 0){
                        if(handler != null)
                            handler.onSuccess(null);
                    }else{
                        if(handler != null)
                            handler.onFailure(-1);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onFailure(-1);
                    }
                }
            }

            @Override
            protected void onFailure(int errorCode) {
                if (handler != null)
                    handler.onFailure(errorCode);
            }
        });
    }

    /**
     * Downloads the records for studentId and deserializes the "ret" object with Gson into
     * RecordsData.
     */
    public static void requestMyRecords(String studentId,final SucceedAndFailedHandler handler){
       Map<String,String> para = new ArrayMap<>();
       para.put("uid", String.valueOf(UserSUtil.userId()));
       para.put("pc", UserSUtil.deviceId());
       para.put("student_id", studentId);
       String url = Constants.BASE_URL_V3 + "users/download_archive";
       VolleyManager.getInstance().requestStringPost(url, para, new VolleyHandler<String>(){
           @Override
           protected void onSuccess(String response) {
               try {
                   JSONObject obj = new JSONObject(response);
                   int errorcode = obj.getInt("error_code");
                   if(errorcode == 0){
                       if(handler != null) {
                           // "ret" is only read when a handler exists, so with a null handler a
                           // missing "ret" causes no failure call.
                           obj = obj.getJSONObject("ret");
                           RecordsData recordsData = new Gson().fromJson(obj.toString(),RecordsData.class);
                           handler.onSuccess(recordsData);
                       }
                   }else{
                       if(handler != null)
                           handler.onFailure(-1);
                   }
               }catch (Exception e){
                   e.printStackTrace();
                   if(handler != null)
                       handler.onFailure(-1);
               }
           }

           @Override
           protected void onFailure(int errorCode) {
               if (handler != null)
                   handler.onFailure(errorCode);
           }
       });
    }

    /**
     * Sends bodyInfo as the JSON array text from toJSONArray. On success, the handler gets back
     * that same bodyInfo object, not data from the server.
     */
    public static void uploadArchiveToServer(final RecordsBodyInfo bodyInfo ,final SucceedAndFailedHandler handler){
        Map<String,String> para = new ArrayMap<>();
        para.put("uid", String.valueOf(UserSUtil.userId()));
        para.put("pc", UserSUtil.deviceId());
        para.put("archives",bodyInfo.toJSONArray().toString());
        String url = Constants.BASE_URL_V3 + "users/upload_archive";
        VolleyManager.getInstance().requestStringPost(url, para, new VolleyHandler<String>(){

            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int errorCode = obj.getInt("error_code");
                    if(errorCode == 0){
                        // The server's response body is not read beyond error_code.
                        if(handler != null)
                            handler.onSuccess(bodyInfo);
                    }else{
                        if(handler != null)
                            handler.onFailure(-1);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onFailure(-1);
                    }
                }
            }

            @Override
            protected void onFailure(int errorCode) {
                if (handler != null)
                    handler.onFailure(errorCode);
            }
        });
    }

    /**
     * type and time are sent as decimal strings. The list comes from ret.archive.
     */
    public static void fetchArchive(int type, long time,final SucceedAndFailedHandler handler){
        Map<String,String> para = new ArrayMap<>();
        para.put("uid", String.valueOf(UserSUtil.userId()));
        para.put("pc", UserSUtil.deviceId());
        para.put("archive_type",String.valueOf(type));
        para.put("archive_time",String.valueOf(time));
        String url = Constants.BASE_URL_V3 + "users/fetch_archive_history";
       VolleyManager.getInstance().requestStringPost(url, para, new VolleyHandler<String>(){

           @Override
           protected void onSuccess(String response) {
               try {
                   JSONObject obj = new JSONObject(response);
                   int errorcode = obj.getInt("error_code");
                   if(errorcode == 0){
                       if(handler != null) {
                           JSONArray array = obj.getJSONObject("ret").getJSONArray("archive");
                           Gson gson = new Gson();
                           // The anonymous TypeToken subclass keeps the generic element type, so
                           // Gson builds ArchiveInfo elements instead of generic maps.
                           handler.onSuccess(gson.fromJson(array.toString(), new TypeToken<ArrayList<ArchiveInfo>>() {}.getType()));
                       }
                   }else {
                       if (handler != null) {
                           handler.onFailure(-1);
                       }
                   }
               }catch (Exception e){
                   e.printStackTrace();
                   if (handler != null) {
                       handler.onFailure(-1);
                   }
               }
           }

           @Override
           protected void onFailure(int errorCode) {
               if (handler != null)
                   handler.onFailure(errorCode);
           }
       });
    }

    /**
     * Deletes one archive, but the server takes a JSON array of ids, so a single id is wrapped;
     * for example, 42 is sent as "[42]". Success calls onSuccess with null.
     */
    public static void delArchiveInfo(long archiveId,final SucceedAndFailedHandler handler){
        Map<String,String> para = new ArrayMap<>();
        para.put("uid", String.valueOf(UserSUtil.userId()));
        para.put("pc", UserSUtil.deviceId());
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(archiveId);
        para.put("archive_ids",jsonArray.toString());
        String url = Constants.BASE_URL_V3 + "users/delete_archive";
        VolleyManager.getInstance().requestStringPost(url, para, new VolleyHandler<String>(){
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int errorcode = obj.getInt("error_code");
                    if(errorcode == 0){
                        if(handler != null){
                            handler.onSuccess(null);
                        }
                    }else{
                        if(handler != null){
                            handler.onFailure(-1);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if(handler != null){
                        handler.onFailure(-1);
                    }
                }
            }

            @Override
            protected void onFailure(int errorCode) {
                if (handler != null)
                    handler.onFailure(errorCode);
            }
        });
    }

    /**
     * Posts to BASE_URL, unlike the archive calls, which use BASE_URL_V3. The weight is sent via
     * String.valueOf(float), so 65.5f becomes "65.5".
     */
    public static void addWeightToServer(float weight,final SucceedAndFailedHandler handler){
       Map<String,String> para = new ArrayMap<>();
       para.put("uid", String.valueOf(UserSUtil.userId()));
       para.put("pc", UserSUtil.deviceId());
       para.put("weight",String.valueOf(weight));
       String url = Constants.BASE_URL + "users/upload_weight";
       VolleyManager.getInstance().requestStringPost(url, para, new VolleyHandler<String>(){

           @Override
           protected void onSuccess(String response) {
               try {
                   JSONObject obj = new JSONObject(response);
                   int errorCode = obj.getInt("error_code");
                   if(errorCode == 0){
                       if(handler != null) {
                           // The server's "ret" object is parsed into a WeightInfo and passed to
                           // the handler.
                           obj = obj.getJSONObject("ret");
                           Gson gson = new Gson();
                           handler.onSuccess(gson.fromJson(obj.toString(), WeightInfo.class));
                       }
                   }else{
                       if(handler != null)
                           handler.onFailure(-1);
                   }
               }catch (Exception e){
                   e.printStackTrace();
                   if(handler != null)
                       handler.onFailure(-1);
               }
           }

           @Override
           protected void onFailure(int errorCode) {
               if (handler != null)
                   handler.onFailure(errorCode);
           }
       });
    }

}
