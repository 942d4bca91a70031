/*
 * Reply record filled from JSON by Gson. Its public fields are named after the JSON keys.
 */
package cn.eltevia.common.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ReplyInfoModel {
    /**
     * Parses a JSON string into a reply. Any parse exception is swallowed and yields null, and
     * null or empty input also gives null.
     */
    public static ReplyInfoModel StringToReplyInfoModel(String str){
        ReplyInfoModel replyInfoModel = null;
        try {
            Gson gson = new Gson();
            replyInfoModel = gson.fromJson(str, ReplyInfoModel.class);
        } catch (Exception e){
        }

        return replyInfoModel;
    }
    public int card_id;
    public long create_time;
    /**
     * These defaults keep strings, the owner and the image list non-null when the JSON omits their
     * keys.
     */
    public String content = "";
    public int id;
    public String image_url = "";
    public String avatar = "";
    public String nickname = "";
    public CardModel.OwnerInfo owner_info = new CardModel.OwnerInfo();
    public List<CardModel.ImageInfo> image_info = new ArrayList<>();
    public int replyType;
}
