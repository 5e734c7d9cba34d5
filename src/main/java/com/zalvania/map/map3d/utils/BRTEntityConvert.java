/*
 * Copies data field by field between network response beans, SDK objects and the map module's
 * entity types, and turns route service results into linked route parts. The two route converters
 * share one sequence of steps. Each builds a lookup from floor number to floor map info and turns
 * each part's coordinate pairs into a JTS line. It can optionally thin that line with
 * Douglas-Peucker, and it chains the resulting parts to each other in list order. No state is kept
 * between calls; every method builds new result objects.
 */
package com.zalvania.map.map3d.utils;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.map.network.entity.building.BuildingInfo;
import com.zalvania.map.network.entity.building.MapInfo;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.PoiEntity;
import com.zalvania.mapsdk.RoutePart;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.simplify.DouglasPeuckerSimplifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 实体转换类
 */
public class BRTEntityConvert {

    /**
     * 楼层转换
     *
     * @param floorInfoList
     * @return
     */
    public static List<BRTMapInfo> toMapInfoList(List<BRTFloorInfo> floorInfoList) {
        // Copies floor number, name, building, city and map IDs, the two sizes and the x/y bounds
        // into a new SDK map info per floor, keeping input order; unlike toPoiEntityList there is
        // no null guard, so a null list throws.
        List<BRTMapInfo> mapInfoList = new LinkedList<>();
        for (BRTFloorInfo floorInfo : floorInfoList) {
            BRTMapInfo mapInfo = new BRTMapInfo();
            mapInfo.setFloorNumber(floorInfo.getFloorNumber());
            mapInfo.setFloorName(floorInfo.getFloorName());
            mapInfo.setBuildingID(floorInfo.getBuildingID());
            mapInfo.setCityID(floorInfo.getCityID());
            mapInfo.setMapID(floorInfo.getMapID());
            mapInfo.setSize_x(floorInfo.getSize_x());
            mapInfo.setSize_y(floorInfo.getSize_y());

            mapInfo.setXmax(floorInfo.getXmax());
            mapInfo.setXmin(floorInfo.getXmin());
            mapInfo.setYmax(floorInfo.getYmax());
            mapInfo.setYmin(floorInfo.getYmin());

            mapInfoList.add(mapInfo);
        }
        return mapInfoList;
    }

    /**
     * 楼层转换
     *
     * @param mapInfo
     * @return
     */
    public static BRTFloorInfo toFloorInfo(BRTMapInfo mapInfo) {
        // Reverse of toMapInfoList for a single floor, copying the same eleven fields back into a
        // new floor info.
        BRTFloorInfo floorInfo = new BRTFloorInfo();
        floorInfo.setFloorNumber(mapInfo.getFloorNumber());
        floorInfo.setFloorName(mapInfo.getFloorName());
        floorInfo.setBuildingID(mapInfo.getBuildingID());
        floorInfo.setCityID(mapInfo.getCityID());
        floorInfo.setMapID(mapInfo.getMapID());
        floorInfo.setSize_x(mapInfo.getSize_x());
        floorInfo.setSize_y(mapInfo.getSize_y());
        floorInfo.setXmax(mapInfo.getXmax());
        floorInfo.setXmin(mapInfo.getXmin());
        floorInfo.setYmax(mapInfo.getYmax());
        floorInfo.setYmin(mapInfo.getYmin());
        return floorInfo;
    }

    /**
     * 楼层转换
     *
     * @param mapInfo
     * @return
     */
    public static BRTFloorInfo toFloorInfo(MapInfo mapInfo) {
        BRTFloorInfo floorInfo = new BRTFloorInfo();
        // The network bean's floor index is stored as the floor number; every other field keeps
        // its name.
        floorInfo.setFloorNumber(mapInfo.getFloorIndex());
        floorInfo.setFloorName(mapInfo.getFloorName());
        floorInfo.setBuildingID(mapInfo.getBuildingID());
        floorInfo.setCityID(mapInfo.getCityID());
        floorInfo.setMapID(mapInfo.getMapID());
        floorInfo.setSize_x(mapInfo.getSize_x());
        floorInfo.setSize_y(mapInfo.getSize_y());
        floorInfo.setXmax(mapInfo.getXmax());
        floorInfo.setXmin(mapInfo.getXmin());
        floorInfo.setYmax(mapInfo.getYmax());
        floorInfo.setYmin(mapInfo.getYmin());
        return floorInfo;
    }

    /**
     * 楼层转换
     *
     * @param mapInfoList
     * @return
     */
    public static List<BRTFloorInfo> toFloorInfoList(List<MapInfo> mapInfoList) {
        // Delegates each element to toFloorInfo(MapInfo), so the output has the same size and
        // order as the input.
        List<BRTFloorInfo> floorInfoList = new ArrayList<>();
        for (MapInfo mapInfo : mapInfoList) {
            floorInfoList.add(toFloorInfo(mapInfo));
        }
        return floorInfoList;
    }

    /**
     * 建筑数据转换
     *
     * @param buildingInfo
     * @return
     */
    public static BRTBuilding toBuilding(BuildingInfo buildingInfo) {
        BRTBuilding building = new BRTBuilding();
        building.setName(buildingInfo.getName());
        building.setCityID(buildingInfo.getCityID());
        building.setAddress(buildingInfo.getAddress());
        building.setInitAngle(buildingInfo.getInitAngle());
        building.setLatitude(buildingInfo.getLatitude());
        building.setLongitude(buildingInfo.getLongitude());
        // OffsetSize is an inner class of BRTBuilding, so it has to be created through the
        // building instance it belongs to.
        building.setOffset(building.new OffsetSize(buildingInfo.getOffsetX(), buildingInfo.getOffsetY()));
        building.setRouteURL(buildingInfo.getRouteURL());
        building.setStatus(buildingInfo.getStatus());
        // The bean's id becomes the building ID.
        building.setBuildingID(buildingInfo.getId());
        building.setTdMax(buildingInfo.getTdMax());
        building.setTdMin(buildingInfo.getTdMin());
        building.setRouteVersion(buildingInfo.getRouteVersion());

        return building;
    }

    /**
     * POI转换
     *
     * @param entityList
     * @return
     */
    public static List<BRTPoiEntity> toPoiEntityList(List<PoiEntity> entityList) {
        List<BRTPoiEntity> result = new ArrayList<>();
        // A null input yields an empty list rather than null.
        if (entityList != null) {
            for (PoiEntity entity : entityList) {
                result.add(BRTPoiEntity.from(entity));
            }
        }
        return result;
    }
    /**
     * 转换路径数据
     *
     * @param beanList
     * @param simplify
     * @return
     */
    public static List<RoutePart> toTYRoutePartList(List<RouteServiceResult.RoutePartBean> beanList, List<BRTMapInfo> mapInfoList, boolean simplify) {
        List<RoutePart> routeParts = new ArrayList<>();
        //转换mapInfo为Map方便查询
        Map<Integer, BRTMapInfo> mapInfoMap = new HashMap<>();
        // If two floors share a floor number, the later one in the list wins; a route part whose
        // floor is not in the list gets a null map info.
        for (BRTMapInfo info:mapInfoList){
            mapInfoMap.put(info.getFloorNumber(),info);
        }
        RoutePart prevPart = null;
        for (int beanIndex = 0; beanIndex < beanList.size(); beanIndex++) {

            RouteServiceResult.RoutePartBean bean = beanList.get(beanIndex);

            BRTMapInfo mapInfo = mapInfoMap.get(bean.getFloor());

            List<List<Double>> beanCoordinates = bean.getCoordinates();
            List<Coordinate> pointList = new LinkedList<>();

            for (List<Double> beanCoordinate : beanCoordinates) {
                // Each inner list is read as x at index 0 and y at index 1, and any further values
                // are ignored; a list with fewer than two values throws.
                pointList.add(new Coordinate(beanCoordinate.get(0), beanCoordinate.get(1)));
            }
            // JTS accepts a line with zero points or at least two points, so a part with exactly
            // one coordinate makes this call throw.
            LineString line = new GeometryFactory().createLineString(pointList.toArray(new Coordinate[0]));
            //打开简化参数
            if (simplify){
                //简化路线
                DouglasPeuckerSimplifier simplifier = new DouglasPeuckerSimplifier(line);
                // The tolerance is in coordinate units, and vertices within 1.0 of the simplified
                // line are dropped. For example, (0,0),(5,0.5),(10,0) becomes (0,0),(10,0) because
                // the middle point lies 0.5 from the chord.
                simplifier.setDistanceTolerance(1.0);
                line = (LineString) simplifier.getResultGeometry();
            }
            RoutePart routePart = new RoutePart(line,mapInfo);
            // The part index is taken from the service bean, not from the loop position.
            routePart.setPartIndex(bean.getPartIndex());

            //设置部分路径间关系
            routePart.setPreviousPart(prevPart);

            // Builds a doubly linked chain in list order: for parts A, B, C, A has no previous
            // part, A and B point at each other, B and C point at each other, and C's next part is
            // never set here.
            if (prevPart != null) {
                prevPart.setNextPart(routePart);
            }
            prevPart = routePart;
            routeParts.add(routePart);
        }

        return routeParts;
    }
    public static List<RoutePart> toRoutePartList(List<RouteServiceV3Result.DetailsBean.RouteResultBean> beanList,
                                                                                  List<BRTMapInfo> mapInfoList) {
        // Same conversion as the three-argument overload, with simplification off.
        return toRoutePartList(beanList,mapInfoList,false);
    }
    /**
     * 转换路径数据
     *
     * @param beanList
     * @param simplify
     * @return
     */
    public static List<RoutePart> toRoutePartList(List<RouteServiceV3Result.DetailsBean.RouteResultBean> beanList, List<BRTMapInfo> mapInfoList, boolean simplify) {
        List<RoutePart> routeParts = new ArrayList<>();
        //转换mapInfo为Map方便查询
        Map<Integer, BRTMapInfo> mapInfoMap = new HashMap<>();
        for (BRTMapInfo info:mapInfoList){
            mapInfoMap.put(info.getFloorNumber(),info);
        }
        RoutePart prevPart = null;
        // Same steps as toTYRoutePartList, including the floor lookup, optional thinning and
        // linking, applied to the V3 route result beans.
        for (int beanIndex = 0; beanIndex < beanList.size(); beanIndex++) {

            RouteServiceV3Result.DetailsBean.RouteResultBean bean = beanList.get(beanIndex);
            BRTMapInfo mapInfo = mapInfoMap.get(bean.getFloor());

            List<List<Double>> beanCoordinates = bean.getCoordinates();
            List<Coordinate> pointList = new LinkedList<>();

            for (List<Double> beanCoordinate : beanCoordinates) {
                pointList.add(new Coordinate(beanCoordinate.get(0), beanCoordinate.get(1)));
            }
            LineString line = new GeometryFactory().createLineString(pointList.toArray(new Coordinate[0]));
            if (simplify){
                //简化路线
                DouglasPeuckerSimplifier simplifier = new DouglasPeuckerSimplifier(line);
                simplifier.setDistanceTolerance(1.0);
                line = (LineString) simplifier.getResultGeometry();
            }

            RoutePart routePart = new RoutePart(line,mapInfo);
            routePart.setPartIndex(bean.getPartIndex());
            //设置部分路径间关系
            routePart.setPreviousPart(prevPart);

            if (prevPart != null) {
                prevPart.setNextPart(routePart);
            }

            prevPart = routePart;
            routeParts.add(routePart);
        }

        return routeParts;
    }

}
