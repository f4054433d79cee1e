/*
 * Process-wide holder for the current record form. init builds a new singleton, makes the five
 * static code lists empty, and optionally copies six fields from params. The lists pair codes with
 * names. The get…Name, get…Str and getShenfen lookups turn a code into a name, and the get…ID
 * lookups turn a name back into a code; every one returns its argument unchanged when nothing
 * matches. The family member list is edited through addFamliy, removeFamliy and rupdateFamliy.
 * removeAll blanks fields, empties the lists and drops the singleton, so getInstance returns null
 * until init runs again.
 */
package com.dalrevex.cloud.ui.entity;

import java.util.ArrayList;
import java.util.List;

public class DangAnInfo {
    private DangAnInfo(){}
    private static DangAnInfo currentDangAnInfo = null;
    public String Health;
    public String HealthInsurance;
    public String MarryState;
    public String SingleParent;
    public String MonthIncome;
    public String CardNumber;
    public String BankName;
    public String IsBankCard;
    public String FamilyCount;
    public String UserID;

    /**
     * Lists are made empty before params are read, so they exist even when params is null or
     * empty. Given params need at least six Strings.
     */
    public static void init(Object... params){
        // BankName, IsBankCard, FamilyCount and UserID are not read from params, so they start
        // null after each init.
        currentDangAnInfo = new DangAnInfo();
        famlies_list = new ArrayList<FamliesInfo>();
        healthInfoList = new ArrayList<HealthInfo>();
        marryInfoList = new ArrayList<MarryInfo>();
        relationShipList = new ArrayList<RelationShip>();
        familyIdentityList = new ArrayList<FamilyIdentity>();
        if (null != params && params.length > 0) {
            currentDangAnInfo.Health = (String)params[0];
            currentDangAnInfo.HealthInsurance = (String)params[1];
            currentDangAnInfo.MarryState = (String)params[2];
            currentDangAnInfo.SingleParent = (String)params[3];
            currentDangAnInfo.MonthIncome = (String)params[4];
            currentDangAnInfo.CardNumber = (String)params[5];

        }
    }
    public static DangAnInfo getInstance(){
        return currentDangAnInfo;
    }
    /**
     * Needs a live singleton, since it writes through currentDangAnInfo. The lists are cleared in
     * place, so anyone holding them sees them empty. Lookups then return their argument as is.
     */
    public void removeAll(){
        currentDangAnInfo.Health="";
        currentDangAnInfo.HealthInsurance="";
        currentDangAnInfo.MarryState="";
        currentDangAnInfo.SingleParent="";
        currentDangAnInfo.MonthIncome="";
        currentDangAnInfo.HealthInsurance="";
        famlies_list.clear();
        marryInfoList.clear();
        healthInfoList.clear();
        relationShipList.clear();
        familyIdentityList.clear();
        currentDangAnInfo=null;
    }
    public static List<FamliesInfo> famlies_list;
    public static List<MarryInfo> marryInfoList;
    public static List<HealthInfo> healthInfoList;
    public static List<RelationShip> relationShipList;
    public static List<FamilyIdentity> familyIdentityList;

    public static class RelationShip{
        public String ID;
        public String Name;
    }
    public static class MarryInfo{
        public String ID;
        public String Name;
    }
    public static class HealthInfo{
        public String ID;
        public String Name;
    }
    public static class FamilyIdentity{
        public String ID;
        public String Name;
    }
    /**
     * famlies_list is static, so reaching it through the instance gives the same shared list
     * whichever instance is returned.
     */
    public static void addFamliy(FamliesInfo famliesInfo)
    {
        DangAnInfo dangAnInfo = getInstance();
        dangAnInfo.famlies_list.add(famliesInfo);
    }
    /**
     * Removes by index and shifts later members down by one; an index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public static void removeFamliy(int position){
        DangAnInfo dangAnInfo = getInstance();
        dangAnInfo.famlies_list.remove(position);
    }
    /**
     * Replaces the member at position in place, with the same index range as removeFamliy.
     */
    public static void rupdateFamliy(int position,FamliesInfo info)
    {
        DangAnInfo dangAnInfo = getInstance();
        dangAnInfo.famlies_list.set(position,info);
    }
    /**
     * There is no early exit, so the last matching entry wins. With one entry (ID "1", Name "A"),
     * the argument "1" gives "A" and "9" gives "9". An entry with a null ID throws.
     */
    public static String getGuanXiName(String position)
    {
        String resultStr = position;
        for(int i = 0;i<relationShipList.size();i++)
        {
            RelationShip s = relationShipList.get(i);
            if(s.ID.equals(position))
            {
                resultStr = s.Name;
            }
        }
        return resultStr;
    }
    /**
     * Same scan as getGuanXiName, over marryInfoList.
     */
    public static String getMarryStr(String position)
    {
        String resultStr = position;
        for(int i = 0;i<marryInfoList.size();i++)
        {
            MarryInfo s = marryInfoList.get(i);
            if(s.ID.equals(position))
            {
                resultStr = s.Name;
            }
        }
        return resultStr;
    }
    /**
     * Same scan, over healthInfoList.
     */
    public static String getHealthStr(String position)
    {
        String resultStr = position;
        for(int i = 0;i<healthInfoList.size();i++)
        {
            HealthInfo s = healthInfoList.get(i);
            if(s.ID.equals(position))
            {
                resultStr = s.Name;
            }
        }
        return resultStr;
    }
    /**
     * Same scan, over familyIdentityList.
     */
    public static String getShenfen(String position)
    {
        String resultStr = position;
        for(int i = 0;i<familyIdentityList.size();i++)
        {
            FamilyIdentity s = familyIdentityList.get(i);
            if(s.ID.equals(position))
            {
                resultStr = s.Name;
            }
        }
        return resultStr;
    }
    /**
     * Reverse of getGuanXiName: it matches on Name and returns the ID, or the name itself when
     * none matches. A caller therefore cannot tell a miss from an ID equal to the name.
     */
    public static String getGuanXiID(String name)
    {
        String resultStr = name;
        for(int i = 0;i<relationShipList.size();i++)
        {
            RelationShip s = relationShipList.get(i);
            if(s.Name.equals(name))
            {
                resultStr = s.ID;
            }
        }
        return resultStr;
    }
    /**
     * Same reverse scan, over marryInfoList.
     */
    public static String getMarryID(String name)
    {
        String resultStr = name;
        for(int i = 0;i<marryInfoList.size();i++)
        {
            MarryInfo s = marryInfoList.get(i);
            if(s.Name.equals(name))
            {
                resultStr = s.ID;
            }
        }
        return resultStr;
    }
    /**
     * Same reverse scan, over healthInfoList.
     */
    public static String getHealthID(String name)
    {
        String resultStr = name;
        for(int i = 0;i<healthInfoList.size();i++)
        {
            HealthInfo s = healthInfoList.get(i);
            if(s.Name.equals(name))
            {
                resultStr = s.ID;
            }
        }
        return resultStr;
    }
    /**
     * Same reverse scan, over familyIdentityList.
     */
    public static String getShenfenID(String name)
    {
        String resultStr = name;
        for(int i = 0;i<familyIdentityList.size();i++)
        {
            FamilyIdentity s = familyIdentityList.get(i);
            if(s.Name.equals(name))
            {
                resultStr = s.ID;
            }
        }
        return resultStr;
    }
}
