/*
 * Serializable family member entry. It is either built empty and filled field by field, or built
 * from eight values, and getShortInfo turns it into display text. Sex, Birthday and UserID are set
 * only by direct assignment.
 */
package com.dalrevex.cloud.ui.entity;

import com.taltetor.common.formats.PhoneAndCardRegexpUtils;

import java.io.Serializable;

public class FamliesInfo implements Serializable{
    public String Name;
    public String Sex;
    public String Birthday;
    public String IDNumber;
    public String Income;
    public String Health;
    public String HealthInsurance;
    public String Relation;
    public String FamilyIdentity;
    public String Company;
    public String UserID;
    public FamliesInfo(){}
    /**
     * Argument order differs from field order: Relation comes second, ShenFen fills FamilyIdentity
     * and BaoXian fills HealthInsurance.
     */
    public FamliesInfo(
            String Name,
            String Relation,
            String Idnumber,
            String Health,
            String ShenFen,
            String Income,
            String BaoXian,
            String Company
    ){
        this.Name=Name;
        this.Relation = Relation;
        this.FamilyIdentity = ShenFen;
        this.IDNumber = Idnumber;
        this.Income = Income;
        this.Health = Health;
        this.HealthInsurance=BaoXian;
        this.Company = Company;
    }
    /**
     * Relation goes through getGuanXiName, which falls back to the raw code, and Income is printed
     * as is with 元 appended.
     */
    public String getShortInfo()
    {
        // Needs DangAnInfo initialised. Only "1" shows as insured.
        // The ID number is shown through hideInfo2.
        return "姓名:"+this.Name +"\t\t关系:"+DangAnInfo.getInstance().getGuanXiName(this.Relation)+"\n身份证号:"+ PhoneAndCardRegexpUtils.hideInfo2(this.IDNumber)+"\n月收入:"+this.Income+"元"+"\t\t医保状况:"+("1".equals(this.HealthInsurance)?"有":"无");
    }
}
