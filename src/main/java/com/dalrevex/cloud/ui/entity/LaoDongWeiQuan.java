/*
 * Serializable record of a unit name, street, employment details, request, complaint and
 * application text, creation time and state, all Strings.
 */
package com.dalrevex.cloud.ui.entity;

import java.io.Serializable;

public class LaoDongWeiQuan implements Serializable {
    public String id ;          // ID
    public String userid ;      //用户ID
    public String Name ;        //单位名称
    public String street ;              //街道
    public String content ;             //用工情况
    public String ApplyFor ;             //需求申请
    public String createTime ;              //申请时间
    public String state ;          //状态
    public String complaint ;      //投诉内容
    public String ApplyContent ;   //申请内容
}
