// Stand-in for the app's backend, for local runs and tests: the text parser behind
// tally/beforeTally.htm. It turns free Chinese text such as "午饭20元" into a category and an amount.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TextTally {
    private static final Pattern NUM = Pattern.compile("\\d+(?:\\.\\d+)?");
    private static final Pattern NUM_WITH_UNIT = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(?:元|块|rmb|RMB)");

    private static final String IN = Store.INCOME;

    /** keyword, first class, second class (the second classes are those of data/menu.json). */
    private static final String[][] WORDS = {
            {"早饭", "餐饮", "早餐"}, {"早点", "餐饮", "早餐"}, {"午饭", "餐饮", "午餐"}, {"中饭", "餐饮", "午餐"},
            {"晚饭", "餐饮", "晚餐"}, {"宵夜", "餐饮", "夜宵"}, {"吃饭", "餐饮", "聚餐"}, {"请客", "餐饮", "聚餐"},
            {"饭店", "餐饮", "聚餐"}, {"餐厅", "餐饮", "聚餐"}, {"小吃", "餐饮", "零食"}, {"蛋糕", "餐饮", "零食"},
            {"咖啡", "餐饮", "饮料"}, {"奶茶", "餐饮", "饮料"},
            {"衣服", "购物消费", "服饰"}, {"裤子", "购物消费", "服饰"}, {"鞋", "购物消费", "服饰"},
            {"超市", "购物消费", "日用品"}, {"日用", "购物消费", "日用品"}, {"电脑", "购物消费", "数码"},
            {"手机", "购物消费", "数码"}, {"化妆", "购物消费", "美妆"}, {"护肤", "购物消费", "美妆"},
            {"淘宝", "购物消费", "网购"}, {"京东", "购物消费", "网购"}, {"买东西", "购物消费", "日用品"},
            {"公交", "交通费", "公交地铁"}, {"地铁", "交通费", "公交地铁"}, {"出租车", "交通费", "打车"},
            {"滴滴", "交通费", "打车"}, {"油费", "交通费", "加油"}, {"停车", "交通费", "停车费"},
            {"火车", "交通费", "火车飞机"}, {"高铁", "交通费", "火车飞机"}, {"机票", "交通费", "火车飞机"},
            {"门票", "休闲娱乐", "旅游"}, {"酒店", "休闲娱乐", "旅游"}, {"唱歌", "休闲娱乐", "K歌"},
            {"KTV", "休闲娱乐", "K歌"}, {"ktv", "休闲娱乐", "K歌"}, {"健身", "休闲娱乐", "运动健身"},
            {"运动", "休闲娱乐", "运动健身"}, {"租金", "居家生活", "房租"}, {"水费", "居家生活", "水电燃气"},
            {"电费", "居家生活", "水电燃气"}, {"燃气", "居家生活", "水电燃气"}, {"煤气", "居家生活", "水电燃气"},
            {"话费", "居家生活", "话费网费"}, {"手机费", "居家生活", "话费网费"}, {"流量", "居家生活", "话费网费"},
            {"宽带", "居家生活", "话费网费"}, {"家具", "居家生活", "家居"}, {"家电", "居家生活", "家居"},
            {"药", "健康医疗", "药品"}, {"医院", "健康医疗", "看病"}, {"挂号", "健康医疗", "看病"},
            {"门诊", "健康医疗", "看病"}, {"书", "文化教育", "书籍"}, {"课程", "文化教育", "培训"},
            {"网课", "文化教育", "培训"}, {"发红包", "其它支出", "红包"},
            {"理财", "投资理财", "理财产品"},
            {"薪水", IN, "工资"}, {"薪资", IN, "工资"}, {"月薪", IN, "工资"},
            {"年终奖", IN, "奖金"}, {"提成", IN, "奖金"}, {"补助", IN, "补贴"},
            {"津贴", IN, "补贴"}, {"报销", IN, "补贴"}, {"彩票", IN, "中奖"},
            {"收红包", IN, "礼金人情"}, {"礼金", IN, "礼金人情"}, {"份子钱", IN, "礼金人情"},
            {"利息", IN, "理财收入"}, {"收益", IN, "理财收入"}, {"分红", IN, "理财收入"},
            {"进账", IN, "其它"}, {"收入", IN, "其它"},
    };

    private final List<String[]> table = new ArrayList<>();

    /** Builds the keyword table from WORDS plus every (first, second) pair of the menu. */
    TextTally(JsonArray menuList) {
        for (String[] w : WORDS) table.add(w);
        List<String> firsts = new ArrayList<>();
        for (JsonElement e : menuList) {
            JsonObject o = e.getAsJsonObject();
            String first = o.get("firstClassifyName").getAsString(), second = o.get("secondClassifyName").getAsString();
            if ("常用".equals(first)) continue;
            if (!"其它".equals(second)) table.add(new String[]{second, first, second});
            if (!firsts.contains(first) && !IN.equals(first)) {
                firsts.add(first);
                table.add(new String[]{first, first, second});
            }
        }
    }

    /** The longest keyword found in the text wins; on a tie, the one that appears first. */
    Map<String, Object> parse(String text) {
        if (Store.empty(text)) return Store.res("1", "msg", "内容为空");
        text = text.trim();
        Matcher m = NUM_WITH_UNIT.matcher(text);
        String amount = m.find() ? m.group(1) : null;
        if (amount == null) {
            m = NUM.matcher(text);
            if (m.find()) amount = m.group();
        }
        if (amount == null) return Store.res("2", "msg", "没有匹配到金额");
        String[] best = null;
        int bestAt = -1;
        for (String[] w : table) {
            int at = text.indexOf(w[0]);
            if (at < 0) continue;
            if (best == null || w[0].length() > best[0].length() || (w[0].length() == best[0].length() && at < bestAt)) {
                best = w;
                bestAt = at;
            }
        }
        if (best == null) return Store.res("3", "msg", "没有匹配到分类信息");
        double paid = Double.parseDouble(amount);
        if (!IN.equals(best[1])) paid = -paid;
        return Store.res("200", "msg", "识别成功", "first", best[1], "two", best[2], "paid", paid, "remark", text);
    }
}
