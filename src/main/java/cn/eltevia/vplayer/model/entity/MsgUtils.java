package cn.eltevia.vplayer.model.entity;

public class MsgUtils {

    /*------------Success Code---------------*/
    public static final int ERR_SUCCESS = 0;

    /*------------Error Code---------------*/
    //未注册
    public static final int ERR_NOT_REGISTERED = -10000;

    //发送失败
    public static final int ERR_SEND_FAILED = -10001;

    //验证码过期
    public static final int ERR_VERIFY_EXPIRED = -10002;

    //验证失败
    public static final int ERR_CODE_AUTH_FAILED = -10003;

    //token验证失败
    public static final int ERR_CODE_TOKEN_AUTH_FAILED = -10004;

    //用户验证错误
    public static final int ERR_USER_AUTH_FAILED = -10005;

    /**
     * 当返回值为0时，即为成功
     * @param errCode 返回的错误码
     * @return 是否成功
     */
    public static boolean isSuccess(int errCode) {
        // Only 0 is success. Every other value counts as failure, including positive values and
        // codes not listed above.
        return errCode == ERR_SUCCESS;
    }
}
