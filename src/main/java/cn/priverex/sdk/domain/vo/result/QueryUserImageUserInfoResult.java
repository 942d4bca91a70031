/*
 * Carries the result of a user image query: account, raw image bytes, creation time text, user
 * type and status; the user type enters as a USER_TYPE enum, is stored as its int code and is
 * decoded again by getUsertype.
 */
package cn.priverex.sdk.domain.vo.result;

import cn.priverex.sdk.domain.vo.BaseVO;
import cn.priverex.sdk.integration.Constants;

/**
 * queryUserImageUserInfo 接口返回结果
 */
public class QueryUserImageUserInfoResult extends BaseVO {
    private String useracount = "";
    private byte[] image = null;
    private String Createtime = "";
    private int usertype = 0;
    private int status = 0;

    public QueryUserImageUserInfoResult() {
    }

	  public QueryUserImageUserInfoResult(final String useracount, final byte[] image, final String Createtime, final Constants.USER_TYPE usertype, final int status){
		this.useracount = useracount;
		// The array is stored by reference and getImage returns that same array, so edits made by
		// either side show through.
		this.image = image;
		this.Createtime = Createtime;
		this.usertype = usertype.value();
		this.status = status;
    }
    public String getUseracount() {
        return this.useracount;
    }
    public byte[] getImage() {
        return this.image;
    }
    public String getCreatetime() {
        return this.Createtime;
    }
    /**
     * Only 1 maps to PERSONAL; every other code maps to ENTERPRISE, so the default 0 from the
     * no-argument constructor returns ENTERPRISE.
     */
    public Constants.USER_TYPE getUsertype() {
        Constants.USER_TYPE type;
        switch (this.usertype) {
            case 1:
                type = Constants.USER_TYPE.PERSONAL;
                break;
            default:
                type = Constants.USER_TYPE.ENTERPRISE;
        }
        return type;
    }
    public int getStatus() {
      return this.status;
    }

}
