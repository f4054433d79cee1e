/*
 * Serializable article record whose content, keywords, authorship, source, links and creation or
 * modification metadata are all plain public strings with no constructor or checks.
 */
package com.dalrevex.cloud.ui.entity;

import java.io.Serializable;

public class NewsBean implements Serializable {
	public String ID;
	public String Title;
	public String SubTitle;
	public String Photo;
	public String Content;
	public String Keywords;
	public String Intro;
	public String Author;
	public String Editor;
	public String FromSite;
	public String CustomLinks;
	public String CreationDate;
	public String CreationUserID;
	public String ModifiedDate;
	public String LastModifiedUserID;
	public String ContributionUserID;
	public String ContributionID;
}
