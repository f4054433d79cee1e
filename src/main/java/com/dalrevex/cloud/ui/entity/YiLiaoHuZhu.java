package com.dalrevex.cloud.ui.entity;

import java.io.Serializable;

//医疗互助
public class YiLiaoHuZhu implements Serializable {
	/**
	 * Serializable without a serialVersionUID; field changes break earlier serialized copies.
	 * Amounts and dates are text.
	 */
	public String id;
	public String userid;
	public String RealName;//互助人姓名
	public String Name;//患者姓名
	public String InDate;//入院日期
	public String OutDate;//出院日期
	public String illness;//患病描述
	public String difficulty;//家庭困难详述
	public String Jibenyibao;//参加基本医疗保险类型
	public String AllOut;//自费金额（结算单总费用）
	public String personal;//个人自负金额
	public String state;//状态（1：待处理，2：未通过，3：已处理）
	public String street;//处理的街道
	public String createTime;//创建时间
	public String content;//回复内容
	public String unionname;//工会名称

}
