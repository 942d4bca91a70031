/*
 * Maps numeric error codes to fixed message strings for login and verification-code requests. Each
 * function starts from the same default message, and any code it does not list returns that
 * default unchanged.
 */
package cn.eltevia.common.utils

import cn.eltevia.common.Util

class ErrorCodeUtil {
    companion object {

        fun loginError(code: Int): String {
            var errorDesc = "网络错误"
            when (code) {
                -10000 -> errorDesc = "只有减肥营学员可以使用。如果您已参加，请联系教练。"
                -10003 -> errorDesc = "验证码错误，请重新输入。"
                -10005 -> errorDesc = "登录失败，请联系教练帮您解决。"
                -10006 -> {
                    // This message depends on the running app: a package name containing "sps"
                    // selects the first text, and any other package selects the second.
                    errorDesc = if (Util.context().packageName.contains("sps")) {
                        "您是教练账号，请下载乐动力减脂营教练版。"
                    } else {
                        "您是学员账号，请下载乐动力减脂营学员版。"
                    }
                }
                -10002 -> errorDesc = "验证码过期，请重新获取。"
            }
            return errorDesc
        }

        fun verifyCodeError(code: Int): String {
            var errorDesc = "网络错误"
            when (code) {
                -10001 -> errorDesc = "验证码发送失败。"
            }
            return errorDesc
        }

    }
}
