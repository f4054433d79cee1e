/*
 * Holds a saved login as account, password and last login time Strings; the no-argument
 * constructor leaves all three null.
 */
package com.dalrevex.cloud.ui.entity;

public class LoginUser {
    public LoginUser(String acount , String pwd, String timer)
    {
        this.userAcount = acount;
        this.userpwd = pwd;
        this.lastlogintime =timer;
    }
    public LoginUser()
    {

    }
    public String userAcount;
    public String userpwd;
    public String lastlogintime;


}
