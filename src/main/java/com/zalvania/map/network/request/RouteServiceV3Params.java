/*
 * Carries a routing request for one building: the building ID, token, appkey and license strings,
 * a start and an end RoutePoint, a list of stop points, and the rearrangeStops, vehicle and
 * sameFloorFirst flags plus an ignore string. Each RoutePoint is an x, y and floor number and is
 * itself Parcelable. writeToParcel and the Parcel constructor share one order: the strings, start,
 * end, stops, the first two flags, ignore, and the last flag. CREATOR calls the Parcel constructor
 * to rebuild an instance.
 */
package com.zalvania.map.network.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RouteServiceV3Params implements Parcelable {

    public String buildingID;
    public String token;
    public String appkey;
    public String license;


    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public RouteServiceV3Params() {
    }

    /**
     * start and end are null until set. writeParcelable records a null marker for them, and
     * readParcelable turns that marker back into null.
     */
    public RoutePoint start;
    public RoutePoint end;
    /**
     * stops starts as an empty list, so it parcels as size 0 unless setStops replaced it with
     * null, in which case it comes back as null.
     */
    public List<RoutePoint> stops = new ArrayList<RoutePoint>();
    public boolean rearrangeStops;
    public boolean vehicle;
    public String ignore;
    public boolean sameFloorFirst;

    public RoutePoint getStart() {
        return start;
    }

    public void setStart(RoutePoint start) {
        this.start = start;
    }

    public RoutePoint getEnd() {
        return end;
    }

    public void setEnd(RoutePoint end) {
        this.end = end;
    }

    public List<RoutePoint> getStops() {
        return stops;
    }

    public void setStops(List<RoutePoint> stops) {
        this.stops = stops;
    }

    public boolean isRearrangeStops() {
        return rearrangeStops;
    }

    public void setRearrangeStops(boolean rearrangeStops) {
        this.rearrangeStops = rearrangeStops;
    }

    public boolean isVehicle() {
        return vehicle;
    }

    public void setVehicle(boolean vehicle) {
        this.vehicle = vehicle;
    }

    public String getIgnore() {
        return ignore;
    }

    public void setIgnore(String ignore) {
        this.ignore = ignore;
    }

    public boolean isSameFloorFirst() {
        return sameFloorFirst;
    }

    public void setSameFloorFirst(boolean sameFloorFirst) {
        this.sameFloorFirst = sameFloorFirst;
    }

    /**
     * A point given as x, y and an int floor number. Its fields have package access, so code in
     * this package can read them directly as well as through the getters.
     */
    public static class RoutePoint implements Parcelable {
        double x;
        double y;
        int floorNumber;
        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }

        public int getFloorNumber() {
            return floorNumber;
        }

        public void setFloorNumber(int floorNumber) {
            this.floorNumber = floorNumber;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as x, y, floorNumber; the Parcel constructor reads them back in that order.
            dest.writeDouble(this.x);
            dest.writeDouble(this.y);
            dest.writeInt(this.floorNumber);
        }

        /**
         * The no-arg form leaves the point at (0.0, 0.0) on floor 0.
         */
        public RoutePoint() {
        }

        public RoutePoint(double x, double y, int floorNumber) {
            this.x = x;
            this.y = y;
            this.floorNumber = floorNumber;
        }

        protected RoutePoint(Parcel in) {
            this.x = in.readDouble();
            this.y = in.readDouble();
            this.floorNumber = in.readInt();
        }

        public static final Parcelable.Creator<RoutePoint> CREATOR = new Parcelable.Creator<RoutePoint>() {
            @Override
            public RoutePoint createFromParcel(Parcel source) {
                return new RoutePoint(source);
            }

            @Override
            public RoutePoint[] newArray(int size) {
                return new RoutePoint[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buildingID);
        dest.writeString(this.token);
        dest.writeString(this.appkey);
        dest.writeString(this.license);
        // writeParcelable also stores the class name, which is why the reader passes RoutePoint's
        // class loader. The stops list uses writeTypedList instead, which stores no class name and
        // relies on RoutePoint.CREATOR.
        dest.writeParcelable(this.start, flags);
        dest.writeParcelable(this.end, flags);
        dest.writeTypedList(this.stops);
        // Each boolean is stored as one byte, 1 for true and 0 for false. ignore sits between
        // vehicle and sameFloorFirst, so the reads must keep that position.
        dest.writeByte(this.rearrangeStops ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vehicle ? (byte) 1 : (byte) 0);
        dest.writeString(this.ignore);
        dest.writeByte(this.sameFloorFirst ? (byte) 1 : (byte) 0);
    }

    /**
     * The reads follow writeToParcel one for one. Reading the three flags in another order would
     * swap their values without any error.
     */
    protected RouteServiceV3Params(Parcel in) {
        this.buildingID = in.readString();
        this.token = in.readString();
        this.appkey = in.readString();
        this.license = in.readString();
        this.start = in.readParcelable(RoutePoint.class.getClassLoader());
        this.end = in.readParcelable(RoutePoint.class.getClassLoader());
        // createTypedArrayList always returns an ArrayList, or null, whatever list type was set
        // before parcelling.
        this.stops = in.createTypedArrayList(RoutePoint.CREATOR);
        this.rearrangeStops = in.readByte() != 0;
        this.vehicle = in.readByte() != 0;
        this.ignore = in.readString();
        this.sameFloorFirst = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RouteServiceV3Params> CREATOR = new Parcelable.Creator<RouteServiceV3Params>() {
        @Override
        public RouteServiceV3Params createFromParcel(Parcel source) {
            return new RouteServiceV3Params(source);
        }

        @Override
        public RouteServiceV3Params[] newArray(int size) {
            return new RouteServiceV3Params[size];
        }
    };
}
