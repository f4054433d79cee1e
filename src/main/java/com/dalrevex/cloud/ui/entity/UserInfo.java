/*
 * Keeps the logged-in user as one static instance: init replaces it with a fresh mechanism list,
 * getInstance returns it, and getUnionName searches the list.
 */
package com.dalrevex.cloud.ui.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有用户信息
 *
 */
public class UserInfo {
	public String userId;
	public String identifyId;
	public String userName;
	public String phoneNumber;
	public UserAccount account;
	public UserUnion union;
	public UserLibraries libraries;
	public NewUnion newUnion;
	public static List<Mechanism> mechanismlist;

	private UserInfo() {
	}

	public static void init(Object... arg) {
		currentInfo = new UserInfo();
		currentInfo.userId = (String) arg[0];
		currentInfo.identifyId = (String) arg[1];
		currentInfo.phoneNumber = (String) arg[2];
		mechanismlist = new ArrayList<Mechanism>();
	}
	/**
	 * Ids become empty strings, not null, and the list becomes null, so getUnionName throws until
	 * init runs again.
	 */
	public void removeAll(){
		currentInfo.userId="";
		currentInfo.identifyId="";
		currentInfo.phoneNumber="";
		account=null;
		mechanismlist.clear();
		mechanismlist=null;
	}

	public static UserInfo getInstance() {
		return currentInfo;
	}

	private static UserInfo currentInfo = null;

	/**
	 * Scans the whole list, so the last matching ID wins; no match returns an empty string.
	 */
	public static String getUnionName(String ID) {
		String UnionName = "";
		for (int i = 0; i < mechanismlist.size(); i++) {
			if (mechanismlist.get(i).ID.equals(ID)) {
				UnionName = mechanismlist.get(i).Name;
			}
		}
		return UnionName;
	}
}
