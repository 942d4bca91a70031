/*
 * Uploads one card as a single multipart POST to card/upload_card: string fields, one byte part
 * per image, and a JSON description of each image. uploadSignInfo returns false without sending
 * anything when the network is off (after reporting NETWORK_ERROR) or when the user id is 0.
 * Otherwise it returns true once the request has been handed to VolleyManager, and the server's
 * answer arrives later through handler. The bytes of image i go under the key card_image_i, and
 * that image's size and tags go under the same key inside image_meta, so the two are matched by
 * index.
 */
package cn.eltevia.sp.dataprovider;

import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.LabelModel;
import cn.eltevia.common.utils.NetStatus;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;
import cn.eltevia.common.volley.VolleyMultipartParams;
import cn.eltevia.sp.common.Constants;
import cn.eltevia.sp.model.SignImageInfo;
import cn.eltevia.sp.util.UserSUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadSignInfo {
    public static boolean uploadSignInfo(final SucceedAndFailedHandler handler,
			 ArrayList<SignImageInfo> imageInfos, int type,JSONArray data){


    	// The network is checked first, and handler may be null on this path.
    	if (!NetStatus.isNetworkEnable()) {
    		if(handler != null){
    			handler.onFailure(Constants.NETWORK_ERROR);
    		}
    		return false;
    	}
    	int id=UserSUtil.userId();
		// A user id of 0 returns false without calling the handler at all.
		if(id==0) return false;
		String extraUrl = "card/upload_card";
	    VolleyMultipartParams params = new VolleyMultipartParams();
	    Map<String,String> mapStr=params.getParamsStr();
	    Map<String,byte[]> mapBytes=params.getParamsBytes();
	    mapStr.put("uid",id+"");
	    mapStr.put("pc", UserSUtil.deviceId());
        mapStr.put("card_type",""+type);
		
        // A null data array is sent as an empty JSON array, "[]", so combo_complete_info is always
        // present.
        if(data!=null){
        	mapStr.put("combo_complete_info", data.toString());
        }else{
        	mapStr.put("combo_complete_info", new JSONArray().toString());
        }
        

    	JSONObject imageMeta = new JSONObject();
    	// With no images, image_meta is left out completely and no byte parts are added.
    	if(imageInfos.size() > 0){
    		for (int i=0; i < imageInfos.size(); i++) {
    			SignImageInfo imageInfo = imageInfos.get(i);
    			JSONObject cardImage = new JSONObject();
    			JSONArray tagArray = new JSONArray();
    			for(LabelModel label : imageInfo.mLabels){
    				// Each tag becomes an object with a nested position. For example, a label at
    				// (120, 45) gives tag_position {"x":120,"y":45}.
    				JSONObject tag = new JSONObject();
    				JSONObject tagPosition = new JSONObject();
    				try {
    					tagPosition.put("x", label.getMLocationX());
    					tagPosition.put("y", label.getMLocationY());
    					tag.put("tag_id", label.getMId());
    					tag.put("tag_position", tagPosition);
    					tag.put("tag_content", label.getMContent());
    					tag.put("tag_direction", label.getMDirection());
    					tag.put("tag_type", label.getMType());
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    				tagArray.put(tag);
    			}
    			try {
    				cardImage.put("width", imageInfo.mImageWidth);
    				cardImage.put("height", imageInfo.mImageHeight);
    				cardImage.put("tags", tagArray);
    				imageMeta.put("card_image_"+i, cardImage);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			// The byte part uses the same key as its image_meta entry; the second image, for
    			// example, is card_image_1 in both.
    			mapBytes.put("card_image_" + i, imageInfo.mImageData);
    		}
    		mapStr.put("image_meta", imageMeta.toString());
    	}

	    VolleyManager volleyManager = VolleyManager.getInstance();
	    VolleyHandler<String> volleyStringHandler = new VolleyHandler<String>() {

	        @Override
	        public void onSuccess(String response) {
	            try {
	            	JSONObject jsonObject = new JSONObject(response);
	            	int errorCode = jsonObject.getInt("error_code");
	            	if(errorCode == 0){
	            		// onSuccess receives the error code, which is 0 on this branch.
	            		handler.onSuccess(errorCode);
	            	}else{
	            		handler.onFailure(errorCode);
	            	}
	            } catch (Exception e) {
	                e.printStackTrace();
	                if(handler != null){
	                	handler.onFailure(0);
	                }
	            }
	        }

	        @Override
	        public void onFailure(int errorCode) {
	            if(handler != null){
	            	handler.onFailure(errorCode);
	            }
	        }
	    };
	    volleyManager.requestMultipartPost(Constants.BASE_URL_V2+extraUrl, params, volleyStringHandler);
		// true means only that the request was queued, not that the upload succeeded.
		return true;
	}
}
