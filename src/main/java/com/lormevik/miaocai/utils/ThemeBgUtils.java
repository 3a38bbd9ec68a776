/*
 * Maps a theme number to the drawable, icon or color that matches it on ledger, detail and
 * bookkeeping screens. Themes 1, 2 and 3 select the new-year, pink and black resources. Any other
 * number, including 0 and negatives, falls back to the standard resource. The six background
 * getters each pair an income or pay screen with its four variants. The two icon getters pass the
 * category name to ClassifyIconUtil in the matching palette, and the color getter picks a color
 * for the statistics year and month.
 */
package com.lormevik.miaocai.utils;

import android.graphics.Color;

import com.lormevik.miaocai.R;

public class ThemeBgUtils {
    //获取登记本添加收入等背景
    public static int getLocalIncomeTallyBg(int theme) {
        int bg = R.drawable.localtally_income_bg2x;
        // Although default is written first, Java checks every case label before using it, so only
        // values other than 1, 2 and 3 reach it. The initializer above already holds the same
        // drawable.
        switch (theme) {
            default:
                bg = R.drawable.localtally_income_bg2x;
                break;
            case 1:
                bg = R.drawable.localtally_income_bg2x_newyear;
                break;
            case 2:
                bg = R.drawable.localtally_income_bg2x_pink;
                break;
            case 3:
                bg = R.drawable.localtally_income_bg2x_black;
                break;
        }
        return bg;
    }

    //获取登记本添加支出等背景
    public static int getLocalPayTallyBg(int theme) {
        int bg = R.drawable.localtally_pay_bg2x;
        switch (theme) {
            default:
                bg = R.drawable.localtally_pay_bg2x;
                break;
            case 1:
                bg = R.drawable.localtally_pay_bg2x_newyear;
                break;
            case 2:
                bg = R.drawable.localtally_pay_bg2x_pink;
                break;
            case 3:
                bg = R.drawable.localtally_pay_bg2x_black;
                break;
        }
        return bg;
    }

    //获取登本自动记账收入详情背景
    public static int getDetailAliIncomeTallyBg(int theme) {
        int bg = R.drawable.detail_alipay_in;
        // Same mapping as the ledger backgrounds: theme 2 yields detail_alipay_in_pink, and theme
        // 7 yields detail_alipay_in.
        switch (theme) {
            default:
                bg = R.drawable.detail_alipay_in;
                break;
            case 1:
                bg = R.drawable.detail_alipay_in_newyear;
                break;
            case 2:
                bg = R.drawable.detail_alipay_in_pink;
                break;
            case 3:
                bg = R.drawable.detail_alipay_in_black;
                break;
        }
        return bg;
    }

    //获取登本自动记账支出详情背景
    public static int getDetailAliPayTallyBg(int theme) {
        int bg = R.drawable.detail_alipay_out;
        switch (theme) {
            default:
                bg = R.drawable.detail_alipay_out;
                break;
            case 1:
                bg = R.drawable.detail_alipay_out_newyear;
                break;
            case 2:
                bg = R.drawable.detail_alipay_out_pink;
                break;
            case 3:
                bg = R.drawable.detail_alipay_out_black;
                break;
        }
        return bg;
    }

    //获取登记本收入记录详情背景
    public static int getDetailLocalIncomeTallyBg(int theme) {
        int bg = R.drawable.local_detail_income_bg2x;
        switch (theme) {
            default:
                bg = R.drawable.local_detail_income_bg2x;
                break;
            case 1:
                bg = R.drawable.local_detail_income_bg2x_newyear;
                break;
            case 2:
                bg = R.drawable.local_detail_income_bg2x_pink;
                break;
            case 3:
                bg = R.drawable.local_detail_income_bg2x_black;
                break;
        }
        return bg;
    }

    //获取登记本支出记录详情背景
    public static int getDetailLocalPayTallyBg(int theme) {
        int bg = R.drawable.local_detail_pay_bg2x;
        switch (theme) {
            default:
                bg = R.drawable.local_detail_pay_bg2x;
                break;
            case 1:
                bg = R.drawable.local_detail_pay_bg2x_newyear;
                break;
            case 2:
                bg = R.drawable.local_detail_pay_bg2x_pink;
                break;
            case 3:
                bg = R.drawable.local_detail_pay_bg2x_black;
                break;
        }
        return bg;
    }

    //获取顶部标题的分类图标
    public static int getWriteTopClassifyIcon(int theme, String classifyName) {
        int bg;
        // Theme 1 has no icon set of its own here, so it shares the default icons with every
        // unlisted theme.
        switch (theme) {
            case 2:
                // The returned id depends entirely on how ClassifyIconUtil maps classifyName to
                // the top-bar pink icons.
                bg = ClassifyIconUtil.getPinkIconByStrForTop(classifyName);
                break;
            case 3:
                bg = ClassifyIconUtil.getBlackIconByStrForTop(classifyName);
                break;
            default:
                bg = ClassifyIconUtil.getIconByStrForTop(classifyName);
                break;
        }
        return bg;
    }

    //获取手动记账下面分类
    public static int getWriteManualClassifyIcon(int theme, String classifyName) {
        int bg;
        // Mirrors the top-icon choice for the manual entry icons: 2 gives pink, 3 gives black, and
        // 1 or any other value gives the standard set.
        switch (theme) {
            case 2:
                bg = ClassifyIconUtil.getPinkIconIdByStrForManual(classifyName);
                break;
            case 3:
                bg = ClassifyIconUtil.getBlackIconIdByStrForManual(classifyName);
                break;
            default:
                bg = ClassifyIconUtil.getIconIdByStrForManual(classifyName);
                break;
        }
        return bg;
    }

    //获取统计年和月的颜色
    public static int getStatisticsYearAndMonthColor(int theme) {
        int color;
        // Unlike the backgrounds, theme 1 gets the default red here.
        switch (theme) {
            case 2:
                // Pink reads a color resource through CommonUtils, while the other branches parse
                // fixed hex strings.
                color = CommonUtils.getColor(R.color.pink);
                break;
            case 3:
                // Color.parseColor with six hex digits returns an opaque ARGB int, so the alpha is
                // 0xFF.
                color = Color.parseColor("#16A5AF");
                break;
            default:
                color = Color.parseColor("#eb5a5a");
                break;
        }
        return color;
    }

}
