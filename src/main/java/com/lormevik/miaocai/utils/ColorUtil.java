/*
 * Maps income and expense category names to fixed display colors and produces random colors, both
 * as packed color ints from android.graphics.Color, so a category is drawn with the same color
 * wherever it appears. The class only has static methods and cannot be instantiated.
 */
package com.lormevik.miaocai.utils;

import android.graphics.Color;

import java.util.Random;

public class ColorUtil {
    /**
     * The private constructor keeps this a static-only helper.
     */
    private ColorUtil(){
        
    }
    
    /**
     * 获取一个随机色
     */
    public static int getRandomColor(){
        // A new Random is made on each call. Each channel is drawn from 30 to 179, because
        // nextInt(150) gives 0..149 and 30 is added, so results avoid the darkest and brightest
        // extremes. For example, draws of 0, 149 and 75 become rgb(30,179,105).
        Random random = new Random();
        int r = random.nextInt(150) + 30;
        int g = random.nextInt(150) + 30;
        int b = random.nextInt(150) + 30;
        return Color.rgb(r,g,b);
    }

    // 按分类名称取对应颜色
    public static int getColorByClassifyName(String classifyName){
        int color;
        // The switch on a String compares with equals, so a name must match exactly, and a null
        // name throws NullPointerException. Several categories share one color. Any unknown name
        // falls to default, which uses the same color as "其它".
        switch (classifyName){
            case "其它":
                color = Color.parseColor("#859ebc");
                break;
            case "工资":
                color = Color.parseColor("#52ddb6");
                break;
            case "奖金":
                color = Color.parseColor("#fe7211");
                break;
            case "补贴":
                color = Color.parseColor("#2c4758");
                break;
            case "中奖":
                color = Color.parseColor("#859ebc");
                break;
            case "礼金人情":
                color = Color.parseColor("#f82a2a");
                break;
            case "投资理财":
                color = Color.parseColor("#0ba0d6");
                break;
            case "理财收入":
                color = Color.parseColor("#0ba0d6");
                break;


            // The cases from here cover expense categories; the cases above cover income
            // categories.
            case "购物消费":
                color = Color.parseColor("#d3518b");
                break;
            case "餐饮":
                color = Color.parseColor("#fe7211");
                break;
            case "交通费":
                color = Color.parseColor("#52ddb6");
                break;
            case "休闲娱乐":
                color = Color.parseColor("#dcce6e");
                break;
            case "居家生活":
                color = Color.parseColor("#2c4758");
                break;
            case "健康医疗":
                color = Color.parseColor("#56c8cc");
                break;
            case "文化教育":
                color = Color.parseColor("#8a85bc");
                break;
            case "其它支出":
                color = Color.parseColor("#859ebc");
                break;
            default:
                color = Color.parseColor("#859ebc");
                break;
        }
        return color;
    }
}
