/*
 * Picks one material per call by Thompson sampling over Beta distributions. selectActivity first
 * runs initialization, which folds each material's real-time click and exposure lists into its
 * stored history and builds a per-id Info map. It then updates each material's reward, count,
 * alpha and beta in place and appends them to the parallel lists in input-list order.
 * selectMachine draws one Beta sample per index and returns the index of the largest, so the input
 * list must not change between these steps.
 */
package com.talrevex.rcmd.material;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BayesianMaterial {
    private ArrayList<Double> rewards;
    private ArrayList<Double> counts;
    private ArrayList<Double> alphas;
    private ArrayList<Double> betas;
    private int numMachines;

    private ArrayList<Double> maxG;
    private double maxH;
    /**
     * Scales the old reward and count on each update; initialization sets it to Constant.DECAY, so
     * it is 1.0 only before the first call.
     */
    private double decay = 1.0d;

    static class Constant {
        static double RT_REWARD_WEIGHT = 0.0d;
        static double MIN_REWARD = 0.1d;
        static long  MAX_CLICK = 1000;
        static long DISCOUNT = 2;
        static double DECAY = 0.97d;
    }


    /**
     * Per-material snapshot filled by initialization: hctr and hexp from the accumulated history,
     * rexp from the summed real-time exposure.
     */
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
        // Sums both lists with null entries counted as 0 and returns {exposure, click, ctr}; lists
        // of different sizes give {0, 0, 0}. The ctr divides the real click sum by the exposure
        // after substitution, e.g. exp [10, null, 30] and click [1, 2, null] give {40, 3, 0.075},
        // while all-null lists give {183, 95, 0.0}.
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

            // Each call adds one real-time ctr as a history sample and 1 to the sample count, so
            // hisCtr is the mean of the per-call ctrs; the input objects change, so every call
            // adds another sample.
            materialnfo.his_click += ctr;
            materialnfo.his_exposures += 1;

            double hisCtr = this.getCtr(materialnfo.his_exposures, materialnfo.his_click);

            // Duplicate ids share one Info, and the later entry overwrites its fields.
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
            // exposure is 0 only when a material's click and exposure lists differ in size,
            // because an empty total is replaced by 183; such a material keeps its parameters
            // unchanged.
            if(exposure > 0){
                double reward = Constant.MIN_REWARD;
                // The step reward is the history ctr squared and clamped to [MIN_REWARD, 1]: hctr
                // 0.5 gives 0.25, and hctr 0.2 gives 0.04, which is raised to 0.1.
                reward = Math.min(mMap.get(materialnfo.materialId).hctr, 1.d);
                reward = Math.min(reward * reward, 1.d);
                reward = Math.max(reward, Constant.MIN_REWARD);

                // Warm start: a count below 5 is raised to 5, with a prior reward of hctr times 5.
                if(materialnfo.count < 5){
                    materialnfo.count = 5;
                    materialnfo.reward = mMap.get(materialnfo.materialId).hctr * materialnfo.count;

                }

                materialnfo.alpha = materialnfo.alpha==0?1.0:materialnfo.alpha;
                materialnfo.beta = materialnfo.beta==0?1.0:materialnfo.beta;

                // update param
                materialnfo.count += 1.0d;

                // With decay 0.97 and hctr 0.5 on a first call, count goes 5, 6, then 6.82; reward
                // is 2.5 × 0.97 + 0.25 = 2.675, so alpha is 3.675 and beta is 1 + 6.82 − 2.675 =
                // 5.145.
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

        // The index maps back to MaterialnfoList because the parameter lists were appended in the
        // same order; the returned object is the updated list element itself.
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
        // Ties keep the lower index, and if every sample is 0 the first material is chosen.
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
        // No exposures gives 0 instead of a division by zero.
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
