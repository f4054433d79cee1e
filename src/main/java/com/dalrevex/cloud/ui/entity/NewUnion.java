/*
 * Plain record of an application with contact, location, document, review and term fields, all
 * Strings, with no behaviour.
 */
package com.dalrevex.cloud.ui.entity;

public class NewUnion {
    public String id ;          //id
    public String union_type ;  // 工会类别
    public String unionName ;   // 工会名称
    public String address ;     //工会地址
    public String zipcode ;     //邮编
    public String contacts ;        //联系人
    public String phone ;           //联系电话
    public String street ;           //街道
    public String License;
    public String committee;
    public String roster;
    public String state;
    /**
     * file1 to file3 are three independent String fields.
     */
    public String file1;
    public String file2;
    public String file3;
    public String shcontent;            //审核内容
    /**
     * uniontype and union_type are separate fields, so setting one leaves the other unchanged.
     */
    public String uniontype;
    public String userid;
    public String workers;            //人数

    /**
     * From here on the fields hold term and committee details, each described by its trailing
     * comment.
     */
    public String cishu;         // 届次
    public String chairman;      //主席
    public String add_time;      //注册时间
    public String createtime;   // 批准时间
    public String huiyitime;    //换届选举时间
    public String J_committee;  //驻会专职主席、副主席人选和数量
    public String N_committee;  //换届工会委员会人选和数量
    public String J_director;   //经费审查委员会人选和数量
    public String N_director;   //换届经费审查委员会人选和数量
    public String zuzhang;  //组长
}
