/*
 * Builds the two WeChat OAuth request addresses by joining the given values into fixed query
 * strings.
 */
package cn.eltevia.common.oauth;

/**
 * The WeChat OAuth addresses.
 */
public class WXUrl {

    /**
     * The first exchanges the sign-in code for an access token, and the token and openId then go
     * to formatGetUnionIdUrl.
     */
    public static String formatAccessTokenUrl(String appId, String secret, String code) {
        return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" + secret
                + "&code=" + code + "&grant_type=authorization_code";
    }

    public static String formatGetUnionIdUrl(String token, String openId) {
        return "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openId;
    }
}
