package com.zalvania.map.network.entity;

import com.zalvania.map.network.entity.building.BuildingInfo;

import java.util.List;

/**
 * 用户建筑列表: the buildings of a user, or a description of the failure. The list is null until
 * set.
 */
public class BuildingsResult {

    private boolean success;
    private String description;
    private int records;
    private List<BuildingInfo> Buildings;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }

    public List<BuildingInfo> getBuildings() {
        return Buildings;
    }

    public void setBuildings(List<BuildingInfo> Buildings) {
        this.Buildings = Buildings;
    }
}
