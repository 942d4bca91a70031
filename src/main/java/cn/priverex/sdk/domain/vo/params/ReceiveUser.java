/*
 * Holds one recipient's email, name, mobile and three integer codes; the full constructor turns
 * each enum into its int code and the boolean image flag into 1 or 0, while the no-argument form
 * keeps the defaults below.
 */
package cn.priverex.sdk.domain.vo.params;

import cn.priverex.sdk.domain.vo.BaseVO;
import cn.priverex.sdk.integration.Constants;

/**
 * 收件用户类
 * 
 * 封装收件用户基本信息
 */
public class ReceiveUser extends BaseVO {
    private String email = "";
    private String name = "";
    private String mobile = "";
    private int usertype = Constants.USER_TYPE.PERSONAL.value();
    private int needvideo = 0;
    private int Signimagetype = 0;// 签名/印章预览图输出控制，0 否；1 是

    public ReceiveUser() {
    }

    public ReceiveUser(final String email, final String name, final String mobile, final Constants.USER_TYPE usertype,
            final Constants.CONTRACT_NEEDVIDEO needvideo, final boolean Signimagetype) {
        this.email = email;
        this.name = name;
        // Each enum is stored by its int code, so passing a null enum throws NullPointerException
        // at its value() call.
        this.needvideo = needvideo.value();
        this.mobile = mobile;
        this.usertype = usertype.value();
        this.Signimagetype = Signimagetype ? 1 : 0;
    }

}
