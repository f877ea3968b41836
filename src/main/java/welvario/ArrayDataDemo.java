/*
 * Builds, once and lazily, a province to city to district-list map from the parallel arrays in
 * ProviceData, and hands the same shared map to every getAll caller. Keys are sorted by string
 * order, not by array order.
 */
package welvario;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * des:演示使用省市级联数据
 */
public class ArrayDataDemo {

    private static final TreeMap<String, TreeMap<String, List<String>>> DATAs = new TreeMap<>();


    private static void init() {
        // The non-empty check makes later calls reuse the built map. A repeated city name within
        // one province overwrites the earlier district list.
        if(!DATAs.isEmpty()) {
            return;
        }

        ProviceData.initValues();

        for (int i = 0; i < ProviceData.provinces.length; i++) {
            TreeMap<String, List<String>> items = new TreeMap<>();
            for (int j = 0; j < ProviceData.cities[i].length; j++) {
                List<String> list = new ArrayList<>();

                for (int k = 0; k < ProviceData.districts[i][j].length; k++) {
                    list.add(ProviceData.districts[i][j][k]);
                }
                items.put(ProviceData.cities[i][j], list);
            }
            DATAs.put(ProviceData.provinces[i], items);
        }
    }

    public static TreeMap<String, TreeMap<String,List<String>>> getAll() {
        init();

        return DATAs;
    }
}
