package com.dalrevex.cloud.ui.entity;

/**
 * Plain record of member fields as Strings; BangFuInfo keeps one in a static field that init and
 * removeAll reset to null.
 */
public class MemberData {
    public String FamilyCount;
    public String Health;
    public String MarryState;
    public String SingleParent;
    public String CardNumber;
    public String BankName;
    public String IsBankCard;
    public String UserID;
    public String HealthInsurance;
}
