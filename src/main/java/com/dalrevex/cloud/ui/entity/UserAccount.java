/*
 * Flat holder of member account fields, all public Strings with no checks. Only the ID field also
 * has a getter.
 */
package com.dalrevex.cloud.ui.entity;

/**
 * 登录用户（会员）账户信息，由 loginMobile 返回的 data 解析而来。
 */
public class UserAccount {
	public String ID;
	public String IdentityID;
	public String RealName;
	public String MemberCardID;
	public String Phone;
	public String NickName;
	public String IsBankCard;
	public String CardNumber;
	public String BankName;
	public String Account;
	public String RoleID;

	public UserAccount() {
	}

	public String getID() {
		return ID;
	}
}
