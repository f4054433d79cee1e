/*
 * Process-wide holder for the current application form. init replaces the singleton, optionally
 * copies five form fields from params, resets the four static code lists to empty, and sets
 * memberData to null. The lists are filled elsewhere and read by the static lookups. Each lookup
 * scans a list and returns the Name of the last entry whose ID equals the argument, or null when
 * nothing matches. removeAll sets the lists to null, so the list lookups throw until init runs
 * again.
 */
package com.dalrevex.cloud.ui.entity;

import java.util.ArrayList;
import java.util.List;

public class BangFuInfo {
    private BangFuInfo(){}
    private static BangFuInfo currentBangFuInfo = null;
    /**
     * When params is non-empty, it must hold at least five Strings in this order: applyType, hardType,
     * mainReasons, secondReasons, miaosu.
     */
    public static void init(Object... params){
        // A new instance on each call, so values set on the previous one, such as BankName or
        // hasInfo, are dropped.
        currentBangFuInfo = new BangFuInfo();
        if (null != params && params.length > 0) {
            currentBangFuInfo.applyType = (String)params[0];
            currentBangFuInfo.hardType = (String)params[1];
            currentBangFuInfo.mainReasons = (String)params[2];
            currentBangFuInfo.secondReasons = (String)params[3];
            currentBangFuInfo.miaosu = (String)params[4];
        }
        // These fields are static, so resetting them here also changes what any holder of the old
        // instance sees.
        helpTypeList = new ArrayList<Medel>();
        mainReasonsList = new ArrayList<Medel>();
        secondReasonsList = new ArrayList<Medel>();
        applyTypeList = new ArrayList<Medel>();
        memberData=null;
    }
    public static BangFuInfo getInstance(){
        return currentBangFuInfo;
    }
    public static FamilyData familyData;
    public static MemberData memberData=null;
    public String BankName;
    public String CardNumber;
    public String IsBankCard;
    public String applyType;
    public String hardType;
    public String mainReasons;
    public String secondReasons;
    public boolean hasInfo=false;
    public String miaosu;
    public String HelpIndex;
    /**
     * Works on currentBangFuInfo rather than this, so it needs init to have run. BankName,
     * CardNumber, IsBankCard, hasInfo and HelpIndex keep their values.
     */
    public void removeAll(){
        currentBangFuInfo.applyType=null;
        currentBangFuInfo.hardType=null;
        currentBangFuInfo.mainReasons=null;
        currentBangFuInfo.secondReasons=null;
        currentBangFuInfo.miaosu=null;
        helpTypeList=null;
        mainReasonsList=null;
        secondReasonsList=null;
        applyTypeList=null;
        memberData=null;
    }
    public static List<Medel> helpTypeList;
    public static List<Medel> mainReasonsList;
    public static List<Medel> secondReasonsList;
    public static List<Medel> applyTypeList;

    public static class Medel {
        public String ID;
        public String Name;
    }
    public static String getApplyType(String ID){
        String result = null;
        // There is no early exit, so with duplicate IDs the last match wins. A null argument
        // matches nothing, and an entry with a null ID throws.
        for (int i =0;i<applyTypeList.size();i++)
        {
            if(applyTypeList.get(i).ID.equals(ID))
            {
                result = applyTypeList.get(i).Name;
            }
        }
        return result;
    }
    /**
     * Same scan as getApplyType, over helpTypeList; BangFu uses it for HardCategory.
     */
    public static String gethelpType(String ID){
        String result = null;
        for (int i =0;i<helpTypeList.size();i++)
        {
            if(helpTypeList.get(i).ID.equals(ID))
            {
                result = helpTypeList.get(i).Name;
            }
        }
        return result;
    }
    /**
     * Same scan, over mainReasonsList.
     */
    public static String getmainReason(String ID)
    {
        String result = null;
        for (int i =0;i<mainReasonsList.size();i++)
        {
            if(mainReasonsList.get(i).ID.equals(ID))
            {
                result = mainReasonsList.get(i).Name;
            }
        }
        return result;
    }
    /**
     * Same scan, over secondReasonsList; BangFu calls it once per comma-separated code.
     */
    public static String getSecondReason(String ID){
        String result = null;
        for (int i =0;i<secondReasonsList.size();i++)
        {
            if(secondReasonsList.get(i).ID.equals(ID))
            {
                result = secondReasonsList.get(i).Name;
            }
        }
        return result;
    }
    /**
     * "1" gives 审核中, "2" gives 审核通过 and "3" gives 审核未通过. Any other code gives empty text, and a
     * null ID throws.
     */
    public static String getResult(String ID)
    {
        String result = "";
        if(ID.equals("1"))
        {
            result = "审核中";
        }
        if(ID.equals("2"))
        {
            result = "审核通过";
        }
        if(ID.equals("3"))
        {
            result = "审核未通过";
        }
        return result;
    }

    /**
     * These codes are compared as Strings, not as numbers.
     */
    public static final  String PHOTO_CARD  ="1";
    public static final  String PHOTO_DIBAO ="2";
    public static final  String PHOTO_ZHUXUE ="3";
    public static final  String PHOTO_YIBAO ="4";

}
