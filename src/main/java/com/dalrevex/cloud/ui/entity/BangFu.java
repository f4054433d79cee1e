package com.dalrevex.cloud.ui.entity;

import com.taltetor.common.formats.DateUtils;

import java.io.Serializable;

public class BangFu implements Serializable {
    public String ID;
    public String ZhiGongId;
    public String CheckerId;
    public String AccountNumber;
    public String CheckResults;
    public String UserId;
    public String HardCategory;
    public String HelpType;
    public String firstpoorreason;
    public String otherpoorreason;
    public String IfPlayMoney;
    public String PlayDate;
    public String state;
    public String ApplyDate;
    public String ApplyReasons;
    public String NotPassResults;
    /**
     * Requires UserInfo's account and the BangFuInfo instance to be set up, and otherpoorreason
     * and state to be non-null.
     */
    public String getResultInfo() {
        // A comma list of IDs, e.g. "3,5" gives two IDs that are looked up one by one.
        String [] secoderasons = otherpoorreason.split(",");
        String s2 = UserInfo.getInstance().account.RealName.toString().trim();
        String s3 =  UserInfo.getInstance().account.IdentityID;
        String s5 = BangFuInfo.getInstance().gethelpType(HardCategory);
        String s6 = BangFuInfo.getInstance().getApplyType(HelpType);
        String info ="申请人：" +s2 +"\n身份证号："+s3+"\n困难类别：" + s5 +"\n申请类别："+s6+"\n主要致困原因："+ BangFuInfo.getInstance().getmainReason(firstpoorreason);
        // "".split(",") still yields one empty element, so the equals check is what skips the
        // secondary line.
        if(!otherpoorreason.equals("")&&otherpoorreason.length()>0&&secoderasons.length>0)
        {
            String s7 = "";
            for(int i= 0 ;i<secoderasons.length;i++)
            {
                // An ID missing from the list adds the text "null" for that entry.
                s7 = s7+BangFuInfo.getInstance().getSecondReason(secoderasons[i])+"，";
            }
            // drop the trailing separator
            s7 = s7.substring(0,s7.lastIndexOf("，"));
            if(s7!=null)
            {
                info+="\n次要致困原因："+s7+"   ";
            }
        }
        // getResult gives empty text for any state other than "1", "2" or "3".
        info   = info +"\n申请时间："+ DateUtils.timeStamp2Date(ApplyDate,"yyyy-MM-dd ")+"\n审核状态："+BangFuInfo.getInstance().getResult(state);
        return info;
    }
}
