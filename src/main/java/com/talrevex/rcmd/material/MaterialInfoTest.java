/*
 * Simulates 1000 selection rounds between materials 1 and 2 with BayesianMaterialUpdateInit.
 * Material 2 earns a click with probability 0.5 and material 1 with probability 0.42, and the
 * program prints how often each was picked. Each round, the real-time lists are refilled with one
 * entry holding the running click and exposure counters.
 */
package com.talrevex.rcmd.material;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Simulates a bandit experiment with two materials and
 * prints how often each material was selected.
 */
public class MaterialInfoTest {

    public static void main( String[] args ) {
        BayesianMaterialUpdateInit banditActivity = new BayesianMaterialUpdateInit();

        HashMap<Long, Long> clicks = new HashMap<>();
        HashMap<Long, Long> exp= new HashMap<>();
        clicks.put(1L, 0L);
        clicks.put(2L, 0L);

        exp.put(1L, 0L);
        exp.put(2L, 0L);

        Materialnfo materialnfo1 = new Materialnfo();
        List<Long> click1 = new ArrayList<>();
        List<Long> click2 = new ArrayList<>();
        List<Long> exposure1 = new ArrayList<>();
        List<Long> exposure2 = new ArrayList<>();


        // One null entry per list makes the first call see zero totals, so both materials start
        // with the substituted exposure and a ctr of 0.
        for(int i=0; i< 1; i++){
            click1.add(null);
            click2.add(null);
            exposure1.add(null);
            exposure2.add(null);
        }

        materialnfo1.materialId = 1;
        materialnfo1.appId = 9;
        materialnfo1.click = click1;
        materialnfo1.exposure = exposure1;
        materialnfo1.setCount(0);
        materialnfo1.setHisClick(0);
        materialnfo1.setHisExposures(0);
        materialnfo1.setReword(0);


        Materialnfo materialnfo2 = new Materialnfo();
        materialnfo2.materialId = 2;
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

        int cnt1 = 0;
        int cnt2 = 0;

        for(int i=0; i< 1000; i++){
            Materialnfo materialnfo = banditActivity.selectActivity(activityList);
            // materialnfo1 and materialnfo2 hold these same list instances, so clearing and
            // refilling them changes what the next selectActivity reads.
            click1.clear();
            exposure1.clear();
            click2.clear();
            exposure2.clear();
            if(materialnfo.materialId == 2){
                // selectActivity returns an element of activityList, so this stores the same
                // object back at its own index.
                activityList.set(1, materialnfo);
                if(Math.random()< 0.5){
                    clicks.put(2L, clicks.get(2L)+1);
                }
                exp.put(2L, exp.get(2L)+1);

                // The counters restart after 100 exposures; the next round then reports 0
                // exposures, which the selector replaces with its substitute total and a ctr of 0.
                if(exp.get(2L) == 100){
                    clicks.put(2L,0L);
                    exp.put(2L,0L);
                }

                cnt2++;
            }else{
                if(Math.random()< 0.42){
                    clicks.put(1L, clicks.get(1L)+1);
                }
                exp.put(1L, exp.get(1L)+1);
                if(exp.get(1L) == 100){
                    clicks.put(1L,0L);
                    exp.put(1L,0L);
                }

                activityList.set(0, materialnfo);

                cnt1++;
            }
            click1.add(clicks.get(1L));
            exposure1.add(exp.get(1L));
            click2.add(clicks.get(2L));
            exposure2.add(exp.get(2L));

            materialnfo1.click = click1;
            materialnfo1.exposure = exposure1;

            materialnfo2.click = click2;
            materialnfo2.exposure = exposure2;

            activityList.set(0, materialnfo1);
            activityList.set(1, materialnfo2);
        }
        System.out.println("cnt1 = "+cnt1 +" cnt2="+cnt2);
    }
}
