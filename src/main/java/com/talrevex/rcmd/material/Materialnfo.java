/*
 * Holds one material's selection state: the Beta parameters alpha and beta, the decayed reward and
 * count, the accumulated history his_click and his_exposures, and the real-time click and exposure
 * lists. The fields are package-private, so the selectors and test drivers in this package read
 * and change them directly as well as through the accessors. The selectors update an instance in
 * place on every call.
 */
package com.talrevex.rcmd.material;

import java.util.List;
import java.util.Map;

public class Materialnfo {
    long materialId;
    long appId;
    double alpha;
    double beta;
    double reward;
    double count;
    List<Map<Long, Long>> hour_clicks;
    List<Map<Long, Long>> hour_exposures;

    List<Long> click;
    List<Long> exposure;
    double his_click;
    double his_exposures;


    /**
     * Sets materialId.
     */
    public void setMaterialnfo(long materialId){
        this.materialId = materialId;
    }

    public void setAppId(long appId){
        this.appId = appId;
    }

    public void setAlpha(double alpha){
        this.alpha = alpha;
    }

    public void setBeta(double beta){
        this.beta = beta;
    }

    /**
     * Sets reward.
     */
    public void setReword(double reward){
        this.reward = reward;
    }

    public void setCount(double count){
        this.count = count;
    }

    public void setHourClicks(List<Map<Long, Long>> hour_clicks){
        this.hour_clicks = hour_clicks;
    }

    public void setHourExposures(List<Map<Long, Long>> hour_exposures){
        this.hour_exposures = hour_exposures;
    }

    /**
     * Stores the list reference itself, so the caller's later changes to the list are seen by the
     * selectors.
     */
    public void setClick(List<Long> click){
        this.click = click;
    }

    public void setExposure(List<Long> exposure){
        this.exposure = exposure;
    }

    public void setHisClick(double his_click){
        this.his_click = his_click;
    }

    public void setHisExposures(double his_exposures){
        this.his_exposures = his_exposures;
    }


    /**
     * Returns materialId.
     */
    public long getMaterialnfo(){
        return this.materialId;
    }

    public long getAppId(){
        return this.appId;
    }

    public double getAlpha(){
        return this.alpha;
    }

    public double getBeta(){
        return this.beta;
    }

    public double getReward(){
        return this.reward;
    }

    public double getCount(){
        return this.count;
    }

    public List<Map<Long, Long>> getHourClicks(){
        return  this.hour_clicks;
    }

    public List<Map<Long, Long>> getHourExposures(){
        return this.hour_exposures;
    }

    public List<Long> getClick(){
        return this.click;
    }

    public List<Long> getExposure(){
        return this.exposure;
    }

    public double getHisClick(){
        return  this.his_click;
    }

    public double getHisExposures(){
        return this.his_exposures;
    }
}
