/*
 * Carries notification data for a contract as five strings plus the video requirement; that
 * requirement arrives as a CONTRACT_NEEDVIDEO enum, is kept as its int code and is turned back
 * into an enum by getNeedVideo.
 */
package cn.priverex.sdk.domain.vo.result;

import cn.priverex.sdk.domain.vo.BaseVO;
import cn.priverex.sdk.integration.Constants;

/**
 * 封装通知信息
 */
public class Continfo extends BaseVO {
    private String signid    = "";
    private String docid     = "";
    private String vatecode  = "";
    private String sendemail = "";
    private String email     = "";
    /**
     * Stays 0 under the no-argument constructor, which getNeedVideo reads as NONE.
     */
    private int needVideo = 0;

    public Continfo() {
    }

	public Continfo(final String signid,final String docid, final String vatecode, final String sendemail, final String email, final Constants.CONTRACT_NEEDVIDEO needVideo){
		this.signid = signid;
		this.docid = docid;
		this.vatecode = vatecode;
		this.sendemail = sendemail;
		this.email = email;
		this.needVideo = needVideo.value();
    }
    public String getSignid() {
        return this.signid;
    }
    public String getDocid() {
        return this.docid;
    }
    public String getVatecode() {
        return this.vatecode;
    }
    public String getSendemail() {
       return this.sendemail;
    }
    public String getEmail() {
      return this.email;
    }
    /**
     * Decodes the stored code: 0 gives NONE, 1 gives SINGLE and any other number gives BOTH, so an
     * out-of-range value such as 7 still returns BOTH rather than failing.
     */
    public Constants.CONTRACT_NEEDVIDEO getNeedVideo() {
      Constants.CONTRACT_NEEDVIDEO needvideo;
      switch (needVideo) {
          case 0:
              needvideo = Constants.CONTRACT_NEEDVIDEO.NONE;
              break;
          case 1:
              needvideo = Constants.CONTRACT_NEEDVIDEO.SINGLE;
              break;
          default:
              needvideo = Constants.CONTRACT_NEEDVIDEO.BOTH;
      }
      return needvideo;
    }
}
