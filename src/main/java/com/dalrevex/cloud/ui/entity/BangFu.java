/*
 * Serializable application record whose getResultInfo builds a multi-line summary for display. The
 * applicant's name and ID number come from the UserInfo singleton, and coded fields are turned
 * into labels through BangFuInfo's lookup lists. The method needs UserInfo's account set,
 * BangFuInfo initialised with its lists filled, and otherpoorreason, ApplyDate and state non-null.
 */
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
    public String getResultInfo() {
        // Splitting an empty string gives one empty element, so the length test below cannot skip
        // that case; only the equals("") test does.
        String [] secoderasons = otherpoorreason.split(",");
        String realName = UserInfo.getInstance().account.RealName.toString().trim();
        String identityId =  UserInfo.getInstance().account.IdentityID;
        String hardType = BangFuInfo.getInstance().gethelpType(HardCategory);
        String applyType = BangFuInfo.getInstance().getApplyType(HelpType);
        String info ="申请人：" +realName +"\n身份证号："+identityId+"\n困难类别：" + hardType +"\n申请类别："+applyType+"\n主要致困原因："+ BangFuInfo.getInstance().getmainReason(firstpoorreason);
        if(!otherpoorreason.equals("")&&otherpoorreason.length()>0&&secoderasons.length>0)
        {
            String secondReasons = "";
            for(int i= 0 ;i<secoderasons.length;i++)
            {
                // Each code is looked up and followed by a full-width comma, so for "2,5" the text
                // becomes name2，name5， before the last comma is cut. A code with no match appends
                // "null".
                secondReasons = secondReasons+BangFuInfo.getInstance().getSecondReason(secoderasons[i])+"，";
            }
            // drop the trailing separator
            secondReasons = secondReasons.substring(0,secondReasons.lastIndexOf("，"));
            if(secondReasons!=null)
            {
                info+="\n次要致困原因："+secondReasons+"   ";
            }
        }
        // ApplyDate is a timestamp formatted as yyyy-MM-dd with a trailing space. state maps
        // through getResult, which gives empty text for any code other than 1, 2 or 3.
        info   = info +"\n申请时间："+ DateUtils.timeStamp2Date(ApplyDate,"yyyy-MM-dd ")+"\n审核状态："+BangFuInfo.getInstance().getResult(state);
        return info;
    }
}
