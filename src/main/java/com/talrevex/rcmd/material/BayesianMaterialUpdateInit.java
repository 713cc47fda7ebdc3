/*
 * Same Thompson-sampling selection as BayesianMaterial, with a slower decay of 0.99, halving of a
 * material's history once its click sum passes the threshold, and a printed history ctr for each
 * material on every call. initialization mutates each input object's history and builds the per-id
 * Info map. selectActivity then updates reward, count, alpha and beta in place, fills the parallel
 * lists in input order, and selectMachine picks the index with the highest Beta sample.
 */
package com.talrevex.rcmd.material;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BayesianMaterialUpdateInit {
    private ArrayList<Double> rewards;
    private ArrayList<Double> counts;
    private ArrayList<Double> alphas;
    private ArrayList<Double> betas;
    private int numMachines;

    private ArrayList<Double> maxG;
    private double maxH;
    private double decay = 1.0d;

    static class Constant {
        static double RT_REWARD_WEIGHT = 0.0d;
        static double MIN_REWARD = 0.1d;
        static long  MAX_CLICK = 1000;
        static long DISCOUNT = 2;
        /**
         * This class's own decay; the halving threshold and divisor are read from
         * BayesianMaterial.Constant, so changing MAX_CLICK or DISCOUNT there changes this class
         * too.
         */
        static double DECAY = 0.99;
    }


    class Info{
        long id;
        // 片数据信息
        double gctr;
        double gexp;
        // 历史信息
        double hctr;
        double hexp;
        // 实时信息
        double rctr;
        double rexp;
    }

    /**
     * 计算实时数据各小时段混合之后的总的ctr与总的exp
     */
    public double[] getTotalCtrAndExpAndClick(List<Long> exp, List<Long> click){
        // Returns {exposure, click, ctr} with null entries as 0, or {0, 0, 0} when the list sizes
        // differ. A zero exposure total becomes 183 and a zero click total is reported as 95, but
        // the ctr uses the real click sum, e.g. exposures [0] and clicks [0] give ctr 0.0.
        double[] result = {0.0, 0.0, 0.0};
        if(exp.size() != click.size()){
            return result;
        }
        double totalExp = 0;
        double totalClick = 0;
        for(int i=0; i< exp.size(); i++){
            totalExp += exp.get(i) ==null?0: exp.get(i);
            totalClick += click.get(i) ==null?0: click.get(i);
        }
        // 如果没有实时数据，默认 用 183 替代

        totalExp = totalExp == 0 ?183:totalExp;
        result[0] = totalExp;
        result[1] = totalClick == 0?95:totalClick;
        result[2] = totalClick/totalExp;
        return result;
    }

    public HashMap<Long, Info> initialization(ArrayList<Materialnfo> MaterialnfoList) {
        this.clear();
        // 设置最大的历史数据ctr
        this.maxH = 0.01d;
        this.decay = Constant.DECAY;

        // 初始化
        this.numMachines = MaterialnfoList.size();

        HashMap<Long, Info> mMap = new HashMap<>();

        for(Materialnfo materialnfo : MaterialnfoList){
            // 计算片数据的总结情况
            double[] result = this.getTotalCtrAndExpAndClick(materialnfo.exposure, materialnfo.click);
            double exposure = result[0];
            double ctr = result[2];

            // Halving both totals shrinks the weight of old samples while keeping their ratio; for
            // example his_click 1002 and his_exposures 2000 become 501 and 1000 before this call's
            // sample is added.
            if(materialnfo.his_click > BayesianMaterial.Constant.MAX_CLICK){
                // 变小一些
                materialnfo.his_click /= BayesianMaterial.Constant.DISCOUNT;
                materialnfo.his_exposures /= BayesianMaterial.Constant.DISCOUNT;
            }
            // The history is a running mean of per-call real-time ctrs: one ctr is added to the
            // sum and 1 to the count.
            materialnfo.his_click += ctr;
            materialnfo.his_exposures += 1;
            double hisCtr = this.getCtr(materialnfo.his_exposures, materialnfo.his_click);
            System.out.println("materialId="+materialnfo.materialId+" hisCtr="+hisCtr);
            // A repeated id reuses the same Info, so the last entry with that id wins.
            Info info = mMap.containsKey(materialnfo.materialId)?mMap.get(materialnfo.materialId): new Info();

            info.hctr = hisCtr;
            info.hexp = materialnfo.his_exposures;
            if(info.hexp > 50){
                maxH = Math.max(hisCtr, maxH);
            }
            info.rexp = exposure;
            info.id = materialnfo.materialId;

            mMap.put(materialnfo.materialId, info);
        }

        return mMap;
    }

    public Materialnfo selectActivity(ArrayList<Materialnfo> MaterialnfoList){
        // 对贝塔分布的参数进行初始化
        HashMap<Long, Info> mMap = this.initialization(MaterialnfoList);

        for(Materialnfo materialnfo : MaterialnfoList){
            double exposure = mMap.get(materialnfo.materialId).rexp;
            // Skipped only when a material's click and exposure lists differ in size, which leaves
            // its parameters as they were.
            if(exposure > 0){
                double reward = Constant.MIN_REWARD;
                // hctr squared and clamped to [0.1, 1]: hctr 0.3 gives 0.09, which is raised to
                // 0.1.
                reward = Math.min(mMap.get(materialnfo.materialId).hctr, 1.d);
                reward = Math.min(reward * reward, 1.d);
                reward = Math.max(reward, Constant.MIN_REWARD);

                // Materials with fewer than 5 counted steps start from count 5 and reward 5 ×
                // hctr.
                if(materialnfo.count < 5){
                    materialnfo.count = 5;
                    materialnfo.reward = mMap.get(materialnfo.materialId).hctr * materialnfo.count;

                }

                materialnfo.alpha = materialnfo.alpha==0?1.0:materialnfo.alpha;
                materialnfo.beta = materialnfo.beta==0?1.0:materialnfo.beta;

                // update param
                materialnfo.count += 1.0d;

                // With decay 0.99 and hctr 0.5 on a first call: count 6 × 0.99 + 1 = 6.94, reward
                // 2.5 × 0.99 + 0.25 = 2.725, alpha 3.725, beta 1 + 6.94 − 2.725 = 5.215.
                materialnfo.reward = materialnfo.reward * this.decay + reward;
                materialnfo.count = materialnfo.count * this.decay +1.0d;

                materialnfo.alpha = 1.0d + materialnfo.reward;
                materialnfo.beta = 1.0d + (materialnfo.count - materialnfo.reward);
            }
            rewards.add(materialnfo.reward);
            counts.add(materialnfo.count);
            alphas.add(materialnfo.alpha);
            betas.add(materialnfo.beta);
        }

        // Valid because alphas and betas were filled in the same order as MaterialnfoList, and
        // numMachines equals its size.
        Materialnfo materialnfo = MaterialnfoList.get(selectMachine());

        // 清楚历史数据
        mMap.clear();
        return  materialnfo;
    }

    private void clear(){
        rewards = new ArrayList<>();
        counts = new ArrayList<>();
        alphas = new ArrayList<>();
        betas = new ArrayList<>();
    }

    private int selectMachine(){
        // Keeps the first index among equal samples; index 0 wins if no sample exceeds 0.
        int selectMachine = 0;
        double maxTheta = 0.0;
        for ( int i = 0; i < numMachines; i++ )
        {
            double theta = BetaDistributionMaterial.BetaDist(alphas.get(i), betas.get(i));  // theta = random[0,1]
            if ( theta > maxTheta ){
                maxTheta = theta;
                selectMachine = i;
            }
        }
        return selectMachine;
    }


    private double getCtr(double exp, double clk){
        // Returns 0 when there are no exposures.
        return exp > 0?(clk/exp):0;
    }

    private double sum(ArrayList<Long> list){
        double sum = 0;
        for(double val: list){
            sum += val;
        }
        return sum;
    }
}
