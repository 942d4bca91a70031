/*
 * Carries the result of a user image upload as an account string and an int status, set by the
 * constructor and read through getters; the no-argument form leaves an empty account and status 0.
 */
package cn.priverex.sdk.domain.vo.result;

import cn.priverex.sdk.domain.vo.BaseVO;

/**
 * uploadUserImage 接口返回结果
 */
public class UploadUserImageResult extends BaseVO {
    private String useracount     = "";
    private int    status = 0;

    public UploadUserImageResult() {
    }

	public UploadUserImageResult(final String useracount, final int status){
		this.useracount = useracount;
		this.status = status;
    }
    public String getUseracount() {
        return this.useracount;
    }
    public int getStatus() {
        return this.status;
    }

}
