/*
 * Result of an ID card check, with string fields that default to "-1" and empty.
 */
package cn.eltevia.sp.model;

public class AuthIdCardResult {
    public String code = "-1";
    public String Cid = "";
    public String statu = "";
    public String msg = "";

    /**
     * Joins all four fields into one line, for example code: -1 when unset.
     */
    public String toString() {
        return "code: " + code + "   Cid: " + Cid + " statu:  " + statu + "  msg:  " + msg;
    }
}
