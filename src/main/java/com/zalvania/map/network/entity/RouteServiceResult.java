/*
 * Holds a route planning response: a success flag and a list of route parts, each with an index, a
 * floor and a nested list of coordinate values. Unlike the other result types it is not
 * Parcelable. The getters return the stored lists themselves rather than copies.
 */
package com.zalvania.map.network.entity;

import java.util.List;

/**
 * 路径规划
 */

public class RouteServiceResult {

    private boolean success;
    private List<RoutePartBean> routeResult;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the list given to the setter, so changes made through it alter this object; it is
     * null until set.
     */
    public List<RoutePartBean> getRouteResult() {
        return routeResult;
    }


    /**
     *
     * @param routeResult 路径规划结果
     */
    public void setRouteResult(List<RoutePartBean> routeResult) {
        this.routeResult = routeResult;
    }

    public static class RoutePartBean {
        private int partIndex;
        private int floor;
        /**
         * Each entry of the outer list is itself a list of Double values, and neither level has a
         * fixed size.
         */
        private List<List<Double>> coordinates;

        public int getPartIndex() {
            return partIndex;
        }


        /**
         *
         * @param partIndex 第几段
         */
        public void setPartIndex(int partIndex) {
            this.partIndex = partIndex;
        }

        public int getFloor() {
            return floor;
        }


        /**
         *
         * @param floor 楼层
         */
        public void setFloor(int floor) {
            this.floor = floor;
        }

        public List<List<Double>> getCoordinates() {
            return coordinates;
        }


        /**
         *
         * @param coordinates 坐标
         */
        public void setCoordinates(List<List<Double>> coordinates) {
            this.coordinates = coordinates;
        }
    }
}
