/*
 * Builds the lists for the picker's three wheels and passes them on. Type 0 gets cascading lists
 * from the place data; any other type gets three flat lists.
 */
package welvario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fills a CharacterPickerView: type 0 province/city/district, otherwise day/hour/minute
 * (dateType 1 offers today and the next two days, any other value the two days before and today).
 */
public class OptionsWindowHelper {

    public static void setPickerData(CharacterPickerView view, int type, int dateType) {
        if (type == 0) {
            List<String> provinces = new ArrayList<>();
            List<List<String>> cities = new ArrayList<>();
            List<List<List<String>>> districts = new ArrayList<>();
            for (Map.Entry<String, TreeMap<String, List<String>>> province : ArrayDataDemo.getAll().entrySet()) {
                provinces.add(province.getKey());
                // Keys and values come from the same TreeMap, so for each province the k-th city
                // lines up with the k-th district list, both in key order.
                cities.add(new ArrayList<>(province.getValue().keySet()));
                districts.add(new ArrayList<>(province.getValue().values()));
            }
            view.setPicker(provinces, cities, districts);
            return;
        }
        List<String> days = Arrays.asList(dateType == 1
                ? new String[]{"今天", "明天", "后天"} : new String[]{"前天", "昨天", "今天"});
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Twenty-four entries, hours 0 to 23 with no padding.
            hours.add(i + "点");
        }
        List<String> minutes = new ArrayList<>();
        // Twelve entries, 0 to 55 in steps of five, padded to two digits, e.g. 5 becomes 05.
        for (int i = 0; i < 60; i += 5) {
            minutes.add((i < 10 ? "0" : "") + i + "分");
        }
        view.setPicker1(days, hours, minutes);
    }
}
