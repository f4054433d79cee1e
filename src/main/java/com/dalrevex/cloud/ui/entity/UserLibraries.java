package com.dalrevex.cloud.ui.entity;

public class UserLibraries {

	public String ID;//本身Id
	public String MemberID;//用户ID
	public String Picture;//图片地址
	public String Name;//姓名
	public String IDCard;//身份证
	public String Phone;//手机号码
	public String Sex;//性别
	public String Job;//职业
	public String Address;//地址（户籍）
	public String HomeAdress;//地址（家庭）
	public String WorkMold;//就业模式
	public String IsOut;//是否流出（流出 2，流入 1）
	public String Nation;//民族id
	public String Quyu;//所属街道id
	/**
	 * Holds whole objects, not the ids the notes mention.
	 */
	public Union Company;//单位id
	public Mechanism Community;//社区id
	/**
	 * Codes arrive as strings, so compare with "1", "2" and "3", not numbers.
	 */
	public String State;//注册状态（审核中 1，审核通过 2，未通过 3）
//	这里服务器返回了unionID却没有Union字段无法匹配
	public String unionID;
	public String CreateTime;
	public String ModifyTime;
//	这里的应该是一个字典，手动更新
	public String Note;//字典

}
