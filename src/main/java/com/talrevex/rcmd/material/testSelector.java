/*
 * Reads the same round-by-round JSON layout as testMAB, from the first argument or a default path.
 * It prints the "reward" value of every entry in each round's materialList, with a dashed line
 * before each round, and runs no selection.
 */
package com.talrevex.rcmd.material;

import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.FileReader;
import java.io.IOException;

public class testSelector {
    public static void main( String[] args ) {


        JsonParser parser = new JsonParser();


        try (FileReader reader = new FileReader(
                args.length > 0 ? args[0] : "/Users/example-user/Downloads/material2.json")) {
            JsonArray object = (JsonArray) parser.parse(reader);

            for(int i=0; i< object.size(); i++){
                System.out.println("-----------------");
                JsonArray subObject = object.get(i).getAsJsonObject().get("materialList").getAsJsonArray();
                for(int j=0; j<subObject.size();j++){
                    JsonObject ssubObject =  subObject.get(j).getAsJsonObject();
                    // getAsDouble needs a numeric reward; a missing key gives null and a
                    // NullPointerException, which the catch blocks do not handle.
                    System.out.println("reward=" + ssubObject.get("reward").getAsDouble());

                }
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
