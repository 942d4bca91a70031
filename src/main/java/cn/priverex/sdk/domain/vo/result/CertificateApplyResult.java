/*
 * Carries a certificate application outcome: a success flag, a certificate number and a message,
 * all fixed by the constructor.
 */
package cn.priverex.sdk.domain.vo.result;

import cn.priverex.sdk.domain.vo.BaseVO;

/**
 * 证书申请的结果类
 */
public class CertificateApplyResult extends BaseVO {
    /**
     * Defaults to false, so getIsResult reports false for an instance from the no-argument
     * constructor.
     */
    private boolean isResult = false;
    private String cerNo = "";
    private String msg   = "";

    public CertificateApplyResult() {
    }

	public CertificateApplyResult(final boolean isResult,final String cerNo, final String msg){
		this.isResult = isResult;
		this.cerNo = cerNo;
		this.msg = msg;
    }
    public boolean getIsResult() {
        return this.isResult;
    }
    public String getCerNo() {
        return this.cerNo;
    }
    public String getMsg() {
      return this.msg;
    }
}
