/*
 * Data classes for the card feed. CardModel wraps an error code and a list of CardFlow entries,
 * and each entry pairs a CardInfo with like state and replies. Most nested objects and lists start
 * non-null, but CardFlow.islikeinfo and several CardInfo strings start null. CardInfo holds
 * image_url as raw JSON text, and imageUrls stays empty until toImageList is called. Image
 * metadata nests ImageInfo, ImageMeta, TagInfo and TagPosition, each with non-null defaults.
 */
package cn.eltevia.common.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CardModel {

    public int error_code;
    public List<CardFlow> ret = new ArrayList<>();

    public static class CardFlow {

        public CardInfo cardinfo = new CardInfo();
        public IsLikeInfo islikeinfo;
        public List<ReplyInfo> replyinfo = new ArrayList<>();

    }

    public static class CardInfo {

        public int id;
        public int card_type;
        public long create_time;
        public String card_desc;
        public String image_url;        //[1,2,3]格式  需要手动转
        public List<String> imageUrls = new ArrayList<>();//转出来的
        public String camp_id;
        public String camp_name;
        public int score;
        public OwnerInfo owner_info = new OwnerInfo();
        public String birthday;
        public String weight;
        public String height;
        public String gender;
        public int like_count;
        public int reply_count;
        public String comment_content;
        public int comment_coach_uid;
        public String comment_coach_nickname;
        public String comment_coach_avatar;
        public long comment_time;
        public String image_local_path;
        public List<ImageInfo> image_info = new ArrayList<>();

        /**
         * A null image_url leaves imageUrls as it was; otherwise the list is replaced, so repeated
         * calls do not pile up duplicates.
         */
        public void toImageList() {
            if (image_url != null) {
                imageUrls = new ArrayList<>();
                try {
                    JSONArray images = new JSONArray(image_url);
                    for (int i = 0; i < images.length(); i++) {
                        // Each element is turned into a string, so a JSON number such as 3 in
                        // "[1,2,3]" becomes "3".
                        imageUrls.add(images.get(i).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public static class OwnerInfo {

        public int uid = 0;
        public String nickname = "";
        public String avatar = "";
        public SportLevelInfo sport_level_info = new SportLevelInfo();
        public DietLevelInfo diet_level_info = new DietLevelInfo();

    }


    /**
     * This inner class is not static, so each instance needs an enclosing CardModel, unlike the
     * other nested classes.
     */
    public class IsLikeInfo {

        public int card_id;
        public int islike;
    }

    public static class ReplyInfo implements Cloneable {

        public int id;
        public int card_id;

        public int uid;
        public String nickname;
        public String avatar;

        public int to_uid;
        public String to_nickname;
        public String to_avatar;

        public long create_time;
        public String content;

        public ReplyInfo() {
        }

        /**
         * Copies each field one by one; the String fields are shared references, which is harmless
         * since Strings are immutable.
         */
        public ReplyInfo(ReplyInfo replyInfo) {
            this.id = replyInfo.id;
            this.card_id = replyInfo.card_id;

            this.uid = replyInfo.uid;
            this.nickname = replyInfo.nickname;
            this.avatar = replyInfo.avatar;

            this.to_uid = replyInfo.to_uid;
            this.to_nickname = replyInfo.to_nickname;
            this.to_avatar = replyInfo.to_avatar;

            this.create_time = replyInfo.create_time;
            this.content = replyInfo.content;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Object.clone gives a shallow field copy; it works only because the class implements
            // Cloneable, and without that it throws CloneNotSupportedException.
            return super.clone();
        }
    }

    public static class ImageInfo {

        public ImageMeta image_meta = new ImageMeta();
        public String image_url = "";
    }

    public static class ImageMeta {

        public int width = 0;
        public int height = 0;
        public List<TagInfo> tags = new ArrayList<>();
    }

    public static class TagInfo {

        public TagPosition tag_position = new TagPosition();
        public int tag_direction = 0;
        public String tag_content = "";
        public String tag_id = "undefined";
        public int tag_type = 0;
    }

    public static class TagPosition {

        public float x = 0.5f;
        public float y = 0.5f;
    }
}
