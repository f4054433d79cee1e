package com.dalrevex.cloud.ui.entity;

/**
 * 图片实体类
 *
 */
public class UserPicture {
	public String ID;// 主键id
	public String Type;// 图片类型
	public String Purl;// 图片地址
	public String UserID;// 用户ID
	public String HelpIndex;//已用
	public String IsIDcardPass;//是否审核身份证
	public String WorkID;//成功申请Id
	/**
	 *
	 * @param id
	 *            主键id
	 * @param type
	 *            图片类型
	 * @param purl
	 *            图片地址
	 * @param userId
	 *            用户ID
	 * @param isIDcardPass
	 *            是否审核身份证
	 * @param workId
	 *            成功申请Id
	 */
	public UserPicture(String id, String type, String purl, String userId,
			String workId,String isIDcardPass) {
		// Only six fields are set here; the other one stays null.
		super();
		this.ID = id;
		this.Type = type;
		this.Purl = purl;
		this.UserID = userId;
		this.WorkID = workId;
		this.IsIDcardPass = isIDcardPass;
	}

	/**
	 * Leaves every field null for later assignment.
	 */
	public UserPicture() {
		super();
	}

}
