/*
 * Loads the signed-in user's own cards page by page into the mSignInfos list inherited from
 * SignDisplayProvider. A single shared instance holds the list. requestSelfSignInfos posts a
 * paging request, and its callback parses the response into CardModel. A fresh load clears the
 * list, then each page is appended in server order, and the handler gets the number of cards on
 * that page.
 */
package cn.eltevia.sp.dataprovider;

import android.support.v4.util.ArrayMap;

import cn.eltevia.common.JsonFactory;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.dataprovider.SignDisplayProvider;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.utils.NetStatus;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;
import cn.eltevia.sp.common.Constants;
import cn.eltevia.sp.util.UserSUtil;

import java.util.List;
import java.util.Map;

public class MyCardsProvider extends SignDisplayProvider {
    public static final String TAG = MyCardsProvider.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that, so every caller reads and fills
     * the same mSignInfos.
     */
    private static MyCardsProvider sInstance;
    public static MyCardsProvider getInstance() {
        if (sInstance == null) {
            sInstance = new MyCardsProvider();
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private MyCardsProvider(){}

    /**
     * Requests one page of up to 10 of the user's own cards. startId Integer.MAX_VALUE marks a
     * fresh load. Returns false when the network is off (the handler gets the failure) or there is
     * no user id, otherwise true once the request is queued.
     */
    public boolean requestSelfSignInfos(final SucceedAndFailedHandler handler, final int startId){

        if(!NetStatus.isNetworkEnable()){
            if(handler != null){
                handler.onFailure(Constants.NETWORK_ERROR);
            }
            return false;
        }

        int userId = UserSUtil.userId();
        // No signed-in user: returns false without calling the handler.
        if(userId == 0)
            return false;
        String extraUrl = "card/selfcard_flow";
        Map<String,String> para = new ArrayMap<>();
        para.put("uid",""+userId);
        para.put("pc",UserSUtil.deviceId());
        para.put("camp_id", UserSUtil.campIdsArrayString());
        para.put("start_id", "" + startId);
        // Page size is fixed at 10 cards.
        para.put("count", "10");
        VolleyManager volleyManager = VolleyManager.getInstance();
        VolleyHandler<String> volleyStringHandler = new VolleyHandler<String>(){

            @Override
            public void onSuccess(String response) {
                int cardCount;
                try {
                    CardModel cardModel = JsonFactory.fromJson(response, CardModel.class);
                    // A response that parses to null counts as error -1 and takes the failure path
                    // below.
                    int errorCode = (cardModel != null ? cardModel.error_code : -1);
                    if(errorCode != 0) {//加载数据失败
                        if(handler != null){
                            handler.onFailure(0);
                        }
                        return;
                    }
                    // The list is cleared only after a successful response, so a failed refresh
                    // keeps the cards already shown.
                    if (startId == Integer.MAX_VALUE) {
                        mSignInfos.clear();
                    }
                    List<CardModel.CardFlow> array = cardModel.ret;
                    cardCount = array.size();
                    for(int i=0; i < array.size(); i++){
                        // toImageList runs on each card's cardinfo before the card is stored. If
                        // any step throws, the catch below reports failure, but cards of this page
                        // added before that point stay in the list.
                        array.get(i).cardinfo.toImageList();
                        mSignInfos.add(array.get(i));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if(handler != null)
                        handler.onFailure(0);
                    return;
                }
                // Called outside the try, so an exception thrown inside the handler's onSuccess is
                // not turned into an onFailure call.
                if(handler != null)
                    handler.onSuccess(cardCount);

            }

            @Override
            public void onFailure(int errorCode) {
                if (handler != null) {
                    handler.onFailure(errorCode);
                }
            }
        };
        volleyManager.requestStringPost(Constants.BASE_URL_V2 + extraUrl, para,volleyStringHandler);
        return true;
    }
}
