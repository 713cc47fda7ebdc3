/*
 * Replays rounds from a JSON file through BayesianMaterial. The file is a top-level array whose
 * elements each carry a materialList, and each entry gives a material id under "materialnfo" with
 * click and exposure arrays. Entries with id 1324 feed the first material and all others feed the
 * second; then one selection runs per round, and the pick counts and both materials' history and
 * reward are printed. The path comes from the first argument or a default file.
 */
package com.talrevex.rcmd.material;

import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class testMAB {
    /**
     * Converts each element with getAsLong; a non-numeric element makes Gson throw.
     */
    public static List<Long> castToList(JsonArray jsonArray){
        List<Long> l = new ArrayList<Long>();
        for(int i=0; i< jsonArray.size(); i++){
            l.add(jsonArray.get(i).getAsLong());
        }
        return l;
    }

    public static void main( String[] args ) {


        JsonParser parser = new JsonParser();

        Materialnfo materialnfo1 = new Materialnfo();
        List<Long> click1 = new ArrayList<>();
        List<Long> click2 = new ArrayList<>();
        List<Long> exposure1 = new ArrayList<>();
        List<Long> exposure2 = new ArrayList<>();

        int cnt2 = 0;
        int cnt1 = 0;



        // These null entries count as 0 until a round supplies data, and a material missing from a
        // round keeps its previous lists.
        for(int i=0; i< 1; i++){
            click1.add(null);
            click2.add(null);
            exposure1.add(null);
            exposure2.add(null);
        }

        materialnfo1.materialId = 1324;
        materialnfo1.appId = 9;
        materialnfo1.click = click1;
        materialnfo1.exposure = exposure1;
        materialnfo1.setCount(0);
        materialnfo1.setHisClick(0);
        materialnfo1.setHisExposures(0);
        materialnfo1.setReword(0);


        Materialnfo materialnfo2 = new Materialnfo();
        materialnfo2.materialId = 1325;
        materialnfo2.appId = 9;
        materialnfo2.click = click2;
        materialnfo2.exposure = exposure2;
        materialnfo2.setCount(0);
        materialnfo2.setHisClick(0);
        materialnfo2.setHisExposures(0);
        materialnfo2.setReword(0);




        ArrayList<Materialnfo> activityList = new ArrayList<>();
        activityList.add(materialnfo1);
        activityList.add(materialnfo2);


        BayesianMaterial banditActivity = new BayesianMaterial();

        try (FileReader reader = new FileReader(
                args.length > 0 ? args[0] : "/Users/example-user/Downloads/material2.json")) {
            // The cast requires the top-level JSON value to be an array; otherwise a
            // ClassCastException escapes the catch blocks below.
            JsonArray object = (JsonArray) parser.parse(reader);

            for(int i=0; i< object.size(); i++){
                System.out.println("-----------------");
                JsonArray subObject = object.get(i).getAsJsonObject().get("materialList").getAsJsonArray();
                for(int j=0; j<subObject.size();j++){
                    JsonObject ssubObject =  subObject.get(j).getAsJsonObject();
                    // An entry lacking "materialnfo", "click" or "exposure" makes get return null,
                    // and the chained call throws NullPointerException.
                    if(ssubObject.get("materialnfo").getAsLong() == 1324){
                        materialnfo1.click = castToList(ssubObject.get("click").getAsJsonArray());
                        materialnfo1.exposure = castToList(ssubObject.get("exposure").getAsJsonArray());
                    }else{
                        materialnfo2.click = castToList(ssubObject.get("click").getAsJsonArray());
                        materialnfo2.exposure = castToList(ssubObject.get("exposure").getAsJsonArray());
                    }

                }
                Materialnfo materialnfo = banditActivity.selectActivity(activityList);
                // Any id other than 1325 is counted for the first material, matching the split
                // used when loading entries.
                if(materialnfo.materialId == 1325){
                    activityList.set(1, materialnfo);
                    cnt2 ++;
                }else {
                    activityList.set(0, materialnfo);
                    cnt1 ++;
                }
                System.out.println("his_click="+activityList.get(0).his_click+" "+activityList.get(1).his_click);
                System.out.println("his_exposures="+activityList.get(0).his_exposures +" "+activityList.get(1).his_exposures);
                System.out.println("reward="+activityList.get(0).reward+" "+activityList.get(1).reward);
            }
            System.out.println("cnt1 = "+cnt1 +" cnt2="+cnt2);
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
