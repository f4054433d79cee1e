/*
 * Serializable record of an ID, creation time, type and state, all Strings.
 */
package com.dalrevex.cloud.ui.entity;

import java.io.Serializable;

public class BanLijiLu implements Serializable {
    public String ID;
    public String createTime;
    public String type;
    public String state;
}
