/*
 * Carries the outcome of an automatic signing call as six fields that are set only through the
 * constructor and read back through getters, with no setters to change them later.
 */
package cn.priverex.sdk.domain.vo.result;

import cn.priverex.sdk.domain.vo.BaseVO;

/**
 * 自动签署的结果类
 */
public class AutoSignbyCAResult extends BaseVO {
    private int code = 0;
    private String fsdId = "";
    private String fmid = "";  // 自动签署时用的个人MID
    private String docID      = "";             // 待签署的docId参数值
    private String returnurl  = "";             // 签署完成后需要跳转的url
    private String vmsg = ""; //处理的提示信息

    public AutoSignbyCAResult() {
    }


	/**
	 * The no-argument constructor leaves code at 0 and every string empty, so such a default
	 * object looks the same as a filled result that holds those same values.
	 */
	public AutoSignbyCAResult(final int code,final String fsdId,final String fmid, final String docID, final String returnurl, final String vmsg){
		this.code = code;
		this.fsdId = fsdId;
		this.fmid = fmid;
		this.docID = docID;
		this.returnurl = returnurl;
		this.vmsg = vmsg;
    }
    public int getCode() {
        return this.code;
    }
    public String getFsdId() {
        return this.fsdId;
    }
    public String getFmid() {
       return this.fmid;
    }
    public String getDocID() {
      return this.docID;
    }
    public String getReturnurl() {
        return this.returnurl;
    }
    public String getVmsg() {
        return this.vmsg;
    }

   
}
