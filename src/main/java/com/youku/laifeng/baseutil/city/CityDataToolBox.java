package com.youku.laifeng.baseutil.city;

import java.util.HashMap;
import java.util.Map;

/**
 * City names by administrative division code (GB/T 2260, six digits). A code not in the table
 * falls back to its province (the first two digits).
 */
public class CityDataToolBox {

    private static final Map<Long, String> CITIES = new HashMap<Long, String>();

    static {
        put(110000, "北京");
        put(120000, "天津");
        put(130000, "河北");
        put(140000, "山西");
        put(150000, "内蒙古");
        put(210000, "辽宁");
        put(220000, "吉林");
        put(230000, "黑龙江");
        put(310000, "上海");
        put(320000, "江苏");
        put(330000, "浙江");
        put(340000, "安徽");
        put(350000, "福建");
        put(360000, "江西");
        put(370000, "山东");
        put(410000, "河南");
        put(420000, "湖北");
        put(430000, "湖南");
        put(440000, "广东");
        put(450000, "广西");
        put(460000, "海南");
        put(500000, "重庆");
        put(510000, "四川");
        put(520000, "贵州");
        put(530000, "云南");
        put(540000, "西藏");
        put(610000, "陕西");
        put(620000, "甘肃");
        put(630000, "青海");
        put(640000, "宁夏");
        put(650000, "新疆");
        put(710000, "台湾");
        put(810000, "香港");
        put(820000, "澳门");
        put(210100, "沈阳");
        put(210200, "大连");
        put(320100, "南京");
        put(320500, "苏州");
        put(330100, "杭州");
        put(330200, "宁波");
        put(350200, "厦门");
        put(370200, "青岛");
        put(420100, "武汉");
        put(430100, "长沙");
        put(440100, "广州");
        put(440300, "深圳");
        put(510100, "成都");
        put(610100, "西安");
    }

    private static void put(long code, String name) {
        CITIES.put(code, name);
    }

    /**
     * The city's name, its province's name when only the province is known, or "" for an
     * unknown code.
     */
    public static String findCityByValue(long code) {
        String name = CITIES.get(code);
        if (name == null) {
            name = CITIES.get(code / 10000 * 10000);
        }
        return name == null ? "" : name;
    }
}
