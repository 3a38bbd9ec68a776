/*
 * Maps category names, given as exact Chinese strings, to drawable resource ids, using one String
 * switch per display context. Two methods put the drawable straight onto an ImageView's background
 * through CommonUtils.getDrawable, while the rest only return an id for the caller to use. Most
 * methods share one set of fifteen names, so adding a category means editing every switch that
 * should know it, and any name left out silently lands in that method's default. No state is kept,
 * and the methods can be called in any order.
 */
package com.lormevik.miaocai.utils;

import android.widget.ImageView;

import com.lormevik.miaocai.R;

/**
 * 通过名字返回正确的classifyIcon
 */
public class ClassifyIconUtil {

    /**
     * 私有化构造器
     */
    private ClassifyIconUtil(){}

    /**
     * 根据名字设置对应图片
     * @param iv 要显示图片的imageview
     * @param str 图片的名称
     */
    public static void getIconByStr(ImageView iv,String str){
        // Matching is exact and case-sensitive with no trimming, so " 餐饮" with a leading space
        // takes the default branch. A null str throws NullPointerException, because a String
        // switch calls hashCode on it. Each branch replaces the view's whole background rather
        // than its image source.
        switch (str){
            case "收入":
                // setBackground takes a Drawable, so CommonUtils.getDrawable turns the id into
                // one; the id here is the same one getIconIdByStr returns for 收入.
                iv.setBackground(CommonUtils.getDrawable(R.drawable.classify_icon_income2x));
                break;
            case "投资理财":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.classify_icon_investment2x));
                break;
            case "餐饮":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.classify_icon_diet2x));
                break;
            case "交通费":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.classify_icon_transportation2x));
                break;
            case "购物消费":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.classify_icon_shop2x));
                break;
            case "居家生活":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.classify_icon_household2x));
                break;
            case "健康医疗":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.classify_icon_medical2x));
                break;
            case "文化教育":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.classify_icon_education2x));
                break;
            case "休闲娱乐":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.classify_icon_recreation2x));
                break;
            // 其它支出 gets classify_icon_other2x here. A name with no case, such as 工资, falls to the
            // default below and gets a different icon.
            case "其它支出":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.classify_icon_other2x));
                break;

            // Reached by every unlisted name. getIconIdByStr returns classify_icon_other2x for
            // those same names, so the two methods do not give matching icons for an unknown
            // category.
            default:
                iv.setBackground(CommonUtils.getDrawable(R.drawable.classify_icon_moer2x));
        }
    }

    /**
     *
     * @param str 分类名字
     * @return 分类图片对应的整型id
     */
    public static int getIconIdByStr(String str){
        // Covers nine names, one fewer than getIconByStr, because 其它支出 has no case. It still
        // reaches the default and returns classify_icon_other2x, the same icon getIconByStr sets
        // for it. Any other non-null unknown name also gets classify_icon_other2x, and a null str
        // throws as in getIconByStr.
        switch (str){
            case "收入":
                return R.drawable.classify_icon_income2x;
            case "投资理财":
                return R.drawable.classify_icon_investment2x;
            case "餐饮":
                return R.drawable.classify_icon_diet2x;
            case "交通费":
                return R.drawable.classify_icon_transportation2x;
            case "购物消费":
                return R.drawable.classify_icon_shop2x;
            case "居家生活":
                return R.drawable.classify_icon_household2x;
            case "健康医疗":
                return R.drawable.classify_icon_medical2x;
            case "文化教育":
                return R.drawable.classify_icon_education2x;
            case "休闲娱乐":
                return R.drawable.classify_icon_recreation2x;
            default:
                return R.drawable.classify_icon_other2x;
        }
    }

    /**
     *
     * @param str 分类名字
     * @return 分类图片对应的整型id
     */
    public static int getIconIdByStrForManual(String str){
        // Fifteen names, matched exactly. 其它 returns manual_other_in, while 其它支出 and every
        // unlisted name reach the default manual_other, so the two "other" entries get different
        // resources. For example, getIconIdByStrForManual("其它") and
        // getIconIdByStrForManual("其它支出") return different ids.
        switch (str){
            case "工资":
                return R.drawable.manual_salary;
            case "奖金":
                return R.drawable.manual_bonus;
            case "理财收入":
                return R.drawable.manual_earnings;
            case "投资理财":
                return R.drawable.manual_invest;
            case "中奖":
                return R.drawable.manual_prize;
            case "补贴":
                return R.drawable.manual_subsidy;
            case "礼金人情":
                return R.drawable.manual_kindness;
            case "其它":
                return R.drawable.manual_other_in;
            case "餐饮":
                return R.drawable.manual_food;
            case "交通费":
                return R.drawable.manual_traffic;
            case "购物消费":
                return R.drawable.manual_shopping;
            case "居家生活":
                return R.drawable.manual_homelive;
            case "健康医疗":
                return R.drawable.manual_medical;
            case "文化教育":
                return R.drawable.manual_education;
            case "休闲娱乐":
                return R.drawable.manual_relax;
            default:
                return R.drawable.manual_other;
        }
    }

    /**
     *
     * @param str 分类名字
     * @return 粉色主题下分类图片对应的整型id
     */
    public static int getPinkIconIdByStrForManual(String str){
        // Keeps the same fifteen keys as getIconIdByStrForManual and only switches to the _pink
        // resources. A category added to one of the three manual id lookups must be added to all
        // three. Otherwise the pink theme falls back to manual_other_pink for it while the plain
        // theme shows its own icon.
        switch (str){
            case "工资":
                return R.drawable.manual_salary_pink;
            case "奖金":
                return R.drawable.manual_bonus_pink;
            case "理财收入":
                return R.drawable.manual_earnings_pink;
            case "投资理财":
                return R.drawable.manual_invest_pink;
            case "中奖":
                return R.drawable.manual_prize_pink;
            case "补贴":
                return R.drawable.manual_subsidy_pink;
            case "礼金人情":
                return R.drawable.manual_kindness_pink;
            case "其它":
                return R.drawable.manual_other_in_pink;
            case "餐饮":
                return R.drawable.manual_food_pink;
            case "交通费":
                return R.drawable.manual_traffic_pink;
            case "购物消费":
                return R.drawable.manual_shopping_pink;
            case "居家生活":
                return R.drawable.manual_homelive_pink;
            case "健康医疗":
                return R.drawable.manual_medical_pink;
            case "文化教育":
                return R.drawable.manual_education_pink;
            case "休闲娱乐":
                return R.drawable.manual_relax_pink;
            default:
                return R.drawable.manual_other_pink;
        }
    }

    /**
     *
     * @param str 分类名字
     * @return 黑色主题下分类图片对应的整型id
     */
    public static int getBlackIconIdByStrForManual(String str){
        // Same keys as getIconIdByStrForManual and getPinkIconIdByStrForManual, pointing at _black
        // resources. Unlisted names, including 其它支出, return manual_other_black.
        switch (str){
            case "工资":
                return R.drawable.manual_salary_black;
            case "奖金":
                return R.drawable.manual_bonus_black;
            case "理财收入":
                return R.drawable.manual_earnings_black;
            case "投资理财":
                return R.drawable.manual_invest_black;
            case "中奖":
                return R.drawable.manual_prize_black;
            case "补贴":
                return R.drawable.manual_subsidy_black;
            case "礼金人情":
                return R.drawable.manual_kindness_black;
            case "其它":
                return R.drawable.manual_other_in_black;
            case "餐饮":
                return R.drawable.manual_food_black;
            case "交通费":
                return R.drawable.manual_traffic_black;
            case "购物消费":
                return R.drawable.manual_shopping_black;
            case "居家生活":
                return R.drawable.manual_homelive_black;
            case "健康医疗":
                return R.drawable.manual_medical_black;
            case "文化教育":
                return R.drawable.manual_education_black;
            case "休闲娱乐":
                return R.drawable.manual_relax_black;
            default:
                return R.drawable.manual_other_black;
        }
    }

    /**
     * Sets the view background instead of returning an id. It covers the same fifteen names as
     * getIconIdByStrForManual, with the same drawables, plus an explicit 其它支出 case.
     */
    public static void getIconByStrForManual(ImageView iv,String str){
        switch (str){
            case "工资":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_salary));
                break;
            case "奖金":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_bonus));
                break;
            case "理财收入":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_earnings));
                break;
            case "投资理财":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_invest));
                break;
            case "中奖":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_prize));
                break;
            case "补贴":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_subsidy));
                break;
            case "礼金人情":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_kindness));
                break;
            case "其它":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_other_in));
                break;
            case "餐饮":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_food));
                break;
            case "交通费":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_traffic));
                break;
            case "购物消费":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_shopping));
                break;
            case "居家生活":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_homelive));
                break;
            case "健康医疗":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_medical));
                break;
            case "文化教育":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_education));
                break;
            case "休闲娱乐":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_relax));
                break;
            // Gives 其它支出 the same manual_other that getIconIdByStrForManual returns for it through
            // its default.
            case "其它支出":
                iv.setBackground(CommonUtils.getDrawable(R.drawable.manual_other));
                break;

            // Unlisted names get classify_icon_moer2x from the plain classify set, not
            // manual_other. So for an unknown name, this method and getIconIdByStrForManual show
            // different pictures, and null str throws before any branch runs.
            default:
                iv.setBackground(CommonUtils.getDrawable(R.drawable.classify_icon_moer2x));
        }
    }

    /**
     *
     * @param str 分类名
     * @return 分类图片的id号
     */
    public static int getIconIdByStrForStatistics(String str){
        // Seven names collapse onto classify_statistics_income: 工资, 奖金, 理财收入, 中奖, 补贴, 礼金人情 and 其它.
        // For example, "奖金" and "补贴" return the same id, so a statistics view cannot tell these
        // categories apart by icon. 投资理财 and each of the seven expense names keep a picture of
        // their own.
        switch (str) {
            case "工资":
                return  R.drawable.classify_statistics_income;
            case "奖金":
                return R.drawable.classify_statistics_income;
            case "理财收入":
                return R.drawable.classify_statistics_income;
            case "投资理财":
                return R.drawable.classify_statistics_investment;
            case "中奖":
                return R.drawable.classify_statistics_income;
            case "补贴":
                return R.drawable.classify_statistics_income;
            case "礼金人情":
                return R.drawable.classify_statistics_income;
            case "其它":
                return R.drawable.classify_statistics_income;
            case "餐饮":
                return R.drawable.classify_statistics_food;
            case "交通费":
                return R.drawable.classify_statistics_traffic;
            case "购物消费":
                return R.drawable.classify_statistics_shopping;
            case "居家生活":
                return R.drawable.classify_statistics_famliy;
            case "健康医疗":
                return R.drawable.classify_statistics_health;
            case "文化教育":
                return R.drawable.classify_statistics_education;
            case "休闲娱乐":
                return R.drawable.classify_statistics_amusement;
            // Reached by 其它支出 and any unlisted name, all sharing classify_statistics_other.
            default:
                return R.drawable.classify_statistics_other;
        }
    }

    /**
     *
     * @param str 分类名
     * @return 返回分类对应的图片id
     */
    public static  int getIconByStrForTop(String str){
        // Cases come in a different order from the other methods. That has no effect, because each
        // label is distinct and the switch goes straight to the match. 其它 maps to
        // manual_other_after, while unlisted names, including 其它支出, get manual_qita_after, so the
        // two "other" entries use different resources.
        switch (str){
            case "工资":
                return R.drawable.manual_gongzi_after;
            case "奖金":
                return R.drawable.manual_jiangjin_after;
            case "补贴":
                return R.drawable.manual_butie_after;
            case "中奖":
                return R.drawable.manual_zhongjiang_after;
            case "理财收入":
                return R.drawable.manual_licai_after;
            case "礼金人情":
                return R.drawable.manual_renqing_after;
            case "投资理财":
                return R.drawable.manual_touzi_after;
            case "其它":
                return R.drawable.manual_other_after;
            case "餐饮":
                return R.drawable.manual_yinshi_after;
            case "交通费":
                return R.drawable.manual_jiaotong_after;
            case "购物消费":
                return R.drawable.manual_gouwu_after;
            case "居家生活":
                return R.drawable.manual_jiaju_after;
            case "健康医疗":
                return R.drawable.manual_yiliao_after;
            case "文化教育":
                return R.drawable.manual_wenhua_after;
            case "休闲娱乐":
                return R.drawable.manual_xiuxian_after;
            default:
                // Any string outside the fifteen keys, including an empty string, ends here. A
                // null str throws NullPointerException instead.
                return R.drawable.manual_qita_after;
        }

    }

    /**
     *
     * @param str 分类名
     * @return 返回分类对应的图片id
     */
    public static  int getPinkIconByStrForTop(String str){
        // Mirrors getIconByStrForTop key for key, using the _after_pink resources. Keeping the
        // keys of the three top lookups identical means switching theme only changes which
        // resource family a category draws from, not which categories are recognised.
        switch (str){
            case "工资":
                return R.drawable.manual_gongzi_after_pink;
            case "奖金":
                return R.drawable.manual_jiangjin_after_pink;
            case "补贴":
                return R.drawable.manual_butie_after_pink;
            case "中奖":
                return R.drawable.manual_zhongjiang_after_pink;
            case "理财收入":
                return R.drawable.manual_licai_after_pink;
            case "礼金人情":
                return R.drawable.manual_renqing_after_pink;
            case "投资理财":
                return R.drawable.manual_touzi_after_pink;
            case "其它":
                return R.drawable.manual_other_after_pink;
            case "餐饮":
                return R.drawable.manual_yinshi_after_pink;
            case "交通费":
                return R.drawable.manual_jiaotong_after_pink;
            case "购物消费":
                return R.drawable.manual_gouwu_after_pink;
            case "居家生活":
                return R.drawable.manual_jiaju_after_pink;
            case "健康医疗":
                return R.drawable.manual_yiliao_after_pink;
            case "文化教育":
                return R.drawable.manual_wenhua_after_pink;
            case "休闲娱乐":
                return R.drawable.manual_xiuxian_after_pink;
            default:
                // Same fallback rule as getIconByStrForTop: 其它支出 and unknown names land here,
                // while 其它 has its own case above.
                return R.drawable.manual_qita_after_pink;
        }

    }

    /**
     *
     * @param str 分类名
     * @return 返回分类对应的图片id
     */
    public static  int getBlackIconByStrForTop(String str){
        // Third member of the top family, using _after_black resources. A name added to
        // getIconByStrForTop but not here would show its own icon in the default theme and
        // manual_qita_after_black in this one.
        switch (str){
            case "工资":
                return R.drawable.manual_gongzi_after_black;
            case "奖金":
                return R.drawable.manual_jiangjin_after_black;
            case "补贴":
                return R.drawable.manual_butie_after_black;
            case "中奖":
                return R.drawable.manual_zhongjiang_after_black;
            case "理财收入":
                return R.drawable.manual_licai_after_black;
            case "礼金人情":
                return R.drawable.manual_renqing_after_black;
            case "投资理财":
                return R.drawable.manual_touzi_after_black;
            case "其它":
                return R.drawable.manual_other_after_black;
            case "餐饮":
                return R.drawable.manual_yinshi_after_black;
            case "交通费":
                return R.drawable.manual_jiaotong_after_black;
            case "购物消费":
                return R.drawable.manual_gouwu_after_black;
            case "居家生活":
                return R.drawable.manual_jiaju_after_black;
            case "健康医疗":
                return R.drawable.manual_yiliao_after_black;
            case "文化教育":
                return R.drawable.manual_wenhua_after_black;
            case "休闲娱乐":
                return R.drawable.manual_xiuxian_after_black;
            default:
                // Reached by 其它支出 and any unlisted name, matching the defaults of the other two
                // top lookups.
                return R.drawable.manual_qita_after_black;
        }

    }
}
