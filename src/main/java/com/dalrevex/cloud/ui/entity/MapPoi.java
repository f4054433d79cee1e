/*
 * Supplies a fixed list of map points, built in code on every call.
 */
package com.dalrevex.cloud.ui.entity;

import java.util.ArrayList;
import java.util.List;

public class MapPoi {

    /**
     * Returns a new ArrayList on each call, so a caller may change it without affecting later
     * calls.
     */
    public static List<MapPoint> getMapPoi()
    {
        List<MapPoint> pois = new ArrayList<MapPoint>();
        // The arguments are id, name, x, y and phone. x and y are numeric text kept as Strings, so
        // a consumer must parse them, e.g. Double.parseDouble("106.721381").
        MapPoint  p1 = new MapPoint(1,"示例站点01","106.721381","26.574342","000-0000-0001");
        MapPoint  p2 = new MapPoint(2,"示例站点02","106.70762","26.55867","000-0000-0002");
        MapPoint  p3 = new MapPoint(3,"示例站点03","106.699792","26.570566","000-0000-0003");
        MapPoint  p4 = new MapPoint(4,"示例站点04","106.694685","26.570768","000-0000-0004");
        MapPoint  p5 = new MapPoint(5,"示例站点05","106.725591","26.571204","000-0000-0005");
        MapPoint  p6 = new MapPoint(6,"示例站点06","106.720605","26.582137","000-0000-0006");
        MapPoint  p7 = new MapPoint(7,"示例站点07","106.703587","26.570663","000-0000-0007");
        MapPoint  p8 = new MapPoint(8,"示例站点08","106.694528","26.552853","000-0000-0008");
        MapPoint  p9 = new MapPoint(9,"示例站点09","106.740934","26.566535","000-0000-0009");
        MapPoint  p10= new MapPoint(10,"示例站点10","106.683685","26.529502","000-0000-0010");

        MapPoint  p11= new MapPoint(11,"示例站点11","106.729553","26.576867","000-0000-0011");
        MapPoint  p12= new MapPoint(12,"示例站点12","106.739093","26.519384","000-0000-0012");
        MapPoint  p13= new MapPoint(13,"示例站点13","106.707625","26.557895","000-0000-0013");
        MapPoint  p14= new MapPoint(14,"示例站点14","106.719298","26.569193","000-0000-0014");
        // This x value, 106.88177, lies apart from the other twenty, which fall between 106.683685
        // and 106.740934.
        MapPoint  p15= new MapPoint(15,"示例站点15","106.88177","26.603972","000-0000-0015");
        MapPoint  p16= new MapPoint(16,"示例站点16","106.738185","26.581532","000-0000-0016");
        MapPoint  p17= new MapPoint(17,"示例站点17","106.732571","26.567145","000-0000-0017");
        MapPoint  p18= new MapPoint(18,"示例站点18","106.724055","26.580078","000-0000-0018");
        MapPoint  p19= new MapPoint(19,"示例站点19","106.71328","26.577226","000-0000-0019");
        MapPoint  p20= new MapPoint(20,"示例站点20","106.708029","26.555225","000-0000-0020");
        MapPoint  p21= new MapPoint(21,"示例站点21","106.705631","26.544891","000-0000-0021");

        // The add order sets list order, so index i holds id i+1; get(0) is p1 and get(20) is p21.
        pois.add(p1);
        pois.add(p2);
        pois.add(p3);
        pois.add(p4);
        pois.add(p5);
        pois.add(p6);
        pois.add(p7);
        pois.add(p8);
        pois.add(p9);
        pois.add(p10);
        pois.add(p11);
        pois.add(p12);
        pois.add(p13);
        pois.add(p14);
        pois.add(p15);
        pois.add(p16);
        pois.add(p17);
        pois.add(p18);
        pois.add(p19);
        pois.add(p20);
        pois.add(p21);
        return pois;
    }
}
