/*
 * Serializable map point built in one step from id, name, x, y and phone number; the coordinates
 * and phone stay Strings.
 */
package com.dalrevex.cloud.ui.entity;

import java.io.Serializable;

public class MapPoint implements Serializable{
    public MapPoint(int id ,  String mapName ,String x, String y,  String num )
    {
        this.id = id;
        this.mapName = mapName;
        this.x=x;
        this.y=y;
        this.phoneNumber = num;
    }
    public int id;
    public String mapName;
    public String x;
    public String y;
    public String phoneNumber;
}
