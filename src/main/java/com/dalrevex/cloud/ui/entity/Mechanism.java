package com.dalrevex.cloud.ui.entity;

/**
 * Plain record of an ID, a parent ID and a name, as Strings.
 */
public class Mechanism  {
    public String ID;
    public String ParentID;
    public String Name;
}
