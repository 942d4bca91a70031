/*
 * Loads pages of sign-in cards from the server into an in-memory list, and posts likes and replies
 * on cards. Each request method checks network status and the stored user id, then builds a
 * parameter map with uid and the device id. It hands a VolleyHandler to VolleyManager's string
 * POST, and that handler parses the reply and reports to a SucceedAndFailedHandler. Card pages
 * accumulate in mSignInfos, which getSignInfos exposes and clearSignInfos empties; a start id of
 * MAX_INT marks the first page, which replaces the list. getInstance creates a shared instance on
 * first use, though the constructor stays public.
 */
package cn.eltevia.common.dataprovider;

import android.support.v4.util.ArrayMap;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.JsonFactory;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.utils.NetStatus;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打卡和创建打卡中的基类
 */

public class SignDisplayProvider {
    private static SignDisplayProvider mInstance;
    /**
     * Equal to Integer.MAX_VALUE and used as the start id of the first page: a good reply to a
     * request with this start id clears mSignInfos before appending.
     */
    public final int MAX_INT = 2147483647;
    /**
     * Page size, sent as count with each card flow request.
     */
    public final int COUNT = 10;
    /**
     * Cards from every page loaded so far, in arrival order; it is protected so that
     * StudentInfoProvider fills the same list through its own request.
     */
    protected ArrayList<CardModel.CardFlow> mSignInfos;

    public SignDisplayProvider() {
        mSignInfos = new ArrayList<>();
    }

    /**
     * Creates the instance on the first call. StudentInfoProvider keeps its own separate instance,
     * so the two never share a card list.
     */
    public static SignDisplayProvider getInstance() {
        if (mInstance == null)
            mInstance = new SignDisplayProvider();
        return mInstance;
    }

    public void clearSignInfos() {
        if (mSignInfos != null) {
            mSignInfos.clear();
        }
    }

    /**
     * Returns the field itself, so callers see later pages appended to the same list.
     */
    public ArrayList<CardModel.CardFlow> getSignInfos() {
        return mSignInfos;
    }

    //起点获取卡片
    public boolean requestSignInfos(final SucceedAndFailedHandler handler, final String campId, final int startId) {

        // Returns true only when a request was sent. With no network the handler gets
        // NETWORK_ERROR and false is returned; with a user id of 0 nothing is sent, no callback
        // fires and false is returned.
        boolean isResquest = false;
        if (!NetStatus.isNetworkEnable()) {
            if (null != handler) {
                handler.onFailure(BaseConstants.NETWORK_ERROR);
            }
        } else {
            int uid = BaseUserUtil.userId();
            if (uid != 0) {
                final String appendFrontUrl = "card/card_flow";
                Map<String, String> para = new ArrayMap<>();
                para.put("uid", "" + uid);
                para.put("pc", BaseUserUtil.deviceId());

                // ALL_CAMPID asks for every camp of the user; any other value is wrapped as a
                // one-element array, so campId "12" is sent as "[12]".
                if (campId.equals("ALL_CAMPID")) {
                    para.put("camp_id", BaseUserUtil.campIdsArrayString());
                } else {
                    para.put("camp_id", "[" + campId + "]");
                }

                // Pass MAX_INT for the first page; each request asks for COUNT cards starting at
                // startId.
                para.put("start_id", "" + startId);
                para.put("count", "" + COUNT);

                VolleyManager volleyManager = VolleyManager.getInstance();
                VolleyHandler<String> volleyStringHandler = new VolleyHandler<String>() {
                    @Override
                    public void onSuccess(String response) {
                        int cardCount = 0;
                        try {
                            CardModel cardModel = JsonFactory.fromJson(response, CardModel.class);
                            // A reply that cannot be parsed into a model, or that carries a
                            // non-zero error_code, is reported as failure 0 and leaves the list
                            // untouched.
                            if ((cardModel != null ? cardModel.error_code : -1) != 0) {
                                if (handler != null) {
                                    handler.onFailure(0);
                                }
                                return;
                            }
                            // The list is cleared only after a good reply, so a failed refresh
                            // keeps the old cards.
                            if (startId == MAX_INT) {
                                mSignInfos.clear();
                            }
                            List<CardModel.CardFlow> array = cardModel.ret;
                            cardCount = array.size();
                            for (int i = 0; i < array.size(); i++) {
                                // toImageList runs on each card's cardinfo before the card is
                                // stored. If it throws, the loop stops, the cards already appended
                                // stay in the list, and the handler gets failure 0.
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
                            // cardCount is the number of cards in this page: 10 for a full page,
                            // or fewer if the server returned fewer.
                            handler.onSuccess(cardCount);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        // Transport errors keep the error code that Volley reported.
                        if (handler != null) {
                            handler.onFailure(errorCode);
                        }
                    }
                };
                // The card flow uses BASE_URL_V2, while like and reply use BASE_URL.
                volleyManager.requestStringPost(BaseConstants.BASE_URL_V2 + appendFrontUrl, para, volleyStringHandler);
                isResquest = true;
            }
        }
        return isResquest;
    }

    public boolean likePost(final SucceedAndFailedHandler handler, int card_id, int owner_uid) {
        // Uses the same guards and return value as requestSignInfos, and posts the card id and the
        // owner's uid to card/like.
        boolean isResquest = false;
        if (!NetStatus.isNetworkEnable()) {
            if (null != handler) {
                handler.onFailure(BaseConstants.NETWORK_ERROR);
            }
        } else {
            int uid = BaseUserUtil.userId();
            if (uid != 0) {
                final String appendFrontUrl = "card/like";
                Map<String, String> para = new ArrayMap<>();
                para.put("uid", "" + uid);
                para.put("pc", BaseUserUtil.deviceId());
                para.put("card_id", "" + card_id);
                para.put("owner_uid", "" + owner_uid);
                VolleyManager volleyManager = VolleyManager.getInstance();
                VolleyHandler<String> volleyStringHandler = new VolleyHandler<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonResult = new JSONObject(response);
                            int errorCode = jsonResult.getInt("error_code");
                            // Only error_code 0 counts as success, and the handler then receives
                            // 0. Any other code, or a reply without error_code, becomes failure 0,
                            // so the server's own code is not passed on.
                            if (errorCode == 0) {
                                handler.onSuccess(errorCode);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (handler != null) {
                                handler.onFailure(0);
                            }
                            return;
                        }
                        if (handler != null) {
                            handler.onFailure(0);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        if (handler != null) {
                            handler.onFailure(errorCode);
                        }
                    }
                };
                volleyManager.requestStringPost(BaseConstants.BASE_URL + appendFrontUrl, para, volleyStringHandler);
                isResquest = true;
            }
        }
        return isResquest;
    }

    public boolean commentPost(final SucceedAndFailedHandler handler, int card_id, int to_uid, String comment) {
        // Uses the same guards and the same result mapping as likePost, and sends comment as
        // content to card/reply, addressed to to_uid.
        boolean isResquest = false;
        if (!NetStatus.isNetworkEnable()) {
            if (null != handler) {
                handler.onFailure(BaseConstants.NETWORK_ERROR);
            }
        } else {
            int uid = BaseUserUtil.userId();
            if (uid != 0) {
                final String appendFrontUrl = "card/reply";
                Map<String, String> para = new ArrayMap<>();
                para.put("uid", "" + uid);
                para.put("pc", BaseUserUtil.deviceId());
                para.put("card_id", "" + card_id);
                para.put("to_uid", "" + to_uid);
                para.put("content", comment);
                VolleyManager volleyManager = VolleyManager.getInstance();
                VolleyHandler<String> volleyStringHandler = new VolleyHandler<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonResult = new JSONObject(response);
                            int errorCode = jsonResult.getInt("error_code");
                            if (errorCode == 0) {
                                handler.onSuccess(errorCode);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (handler != null) {
                                handler.onFailure(0);
                            }
                            return;
                        }
                        if (handler != null) {
                            handler.onFailure(0);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        if (handler != null) {
                            handler.onFailure(errorCode);
                        }
                    }
                };
                volleyManager.requestStringPost(BaseConstants.BASE_URL + appendFrontUrl, para, volleyStringHandler);
                isResquest = true;
            }
        }
        return isResquest;
    }

    /**
     * Lets an implementer return the provider it works with, which may be this class or a subclass
     * such as StudentInfoProvider.
     */
    public interface GetSignDisplayProvider {
        SignDisplayProvider getProvider();
    }

}
