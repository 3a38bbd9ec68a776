/*
 * Turns numbers into display strings with two decimals and Chinese units, and parses such strings
 * back. Values strictly between 100000 and 100000000 are divided by 10000 and get 万. Values from
 * 100000000 up are divided by 100000000 and get 亿, and everything else is printed unscaled. The
 * formatNumAbs overloads drop the sign, the formatNum overloads keep it by prefixing "-" after
 * scaling the absolute value, and formatNumWithCN turns a unit suffix back into a plain number.
 * Each call builds its own DecimalFormat, so the methods share no state.
 */
package com.lormevik.miaocai.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {

    private NumberUtils(){
    }

    /**
     * *格式化数字 1021000 --> 102.10万  1021000000 --> 10.21亿
     */
    public static String formatNumAbs(String in){
        // Float.parseFloat throws NumberFormatException on text it cannot read and
        // NullPointerException on null. A float keeps only about seven significant digits, so very
        // long amounts are rounded before they are scaled.
        float out = Float.parseFloat(in);
        if(out<0) {
            out=Math.abs(out);
        }
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        // The low bound is exclusive: exactly 100000 stays "100000.00", while 1021000 becomes
        // 102.1 and prints "102.10万".
        if (out < 100000000 && out > 100000) {
            out = out/10000;
            return df.format(out)+"万";
        } else if (out >= 100000000) {
            out = out/100000000;
            return df.format(out)+"亿";
        }

        return df.format(out);
    }


    /**
     * *格式化数字 1021000 --> 102.10万  1021000000 --> 10.21亿
     */
    public static String formatNumAbs(float in){
        float out = in;
        if(out<0) {
            out=Math.abs(out);
        }
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        if (out < 100000000 && out > 100000) {
            out = out/10000;
            return df.format(out)+"万";
        } else if (out >= 100000000) {
            out = out/100000000;
            return df.format(out)+"亿";
        }

        return df.format(out);
    }

    /**
     * Same scaling as formatNumAbs, but the sign survives: -1500000 is scaled as 1500000 to
     * "150.00" and returned as "-150.00万".
     */
    public static String formatNum(float in){

        boolean isLower = false;
        float out = in;
        if(out<0) {
            isLower = true;
            out=Math.abs(out);
        }
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        if (out < 100000000 && out > 100000) {
            out = out/10000;
            if(isLower){
                return "-"+df.format(out)+"万";
            }
            return df.format(out)+"万";
        } else if (out >= 100000000) {
            out = out/100000000;
            if(isLower){
                return "-"+df.format(out) + "亿";
            }
            return df.format(out) + "亿";
        }


        if(isLower){
            return "-"+df.format(out);
        }

        return df.format(out);
    }

    /**
     * *格式化数字 1021000 --> 102.10万  1021000000 --> 10.21亿
     */
    public static String formatNum(String in){

        boolean isLower = false;
        float out = Float.parseFloat(in);
        if(out<0) {
            isLower = true;
            out=Math.abs(out);
        }
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        if (out < 100000000 && out > 100000) {
            out = out/10000;
            if(isLower){
                return "-"+df.format(out)+"万";
            }
            return df.format(out)+"万";
        } else if (out >= 100000000) {
            out = out/100000000;
            if(isLower){
                return "-"+df.format(out) + "亿";
            }
            return df.format(out) + "亿";
        }


        if(isLower){
            return "-"+df.format(out);
        }

        return df.format(out);
    }


    /**
     * *格式化数字 1021000 --> 102.10万  1021000000 --> 10.21亿
     */
    public static String formatNumAbs(long in){
        long out = in;
        if(out<0) {
            out=Math.abs(out);
        }
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        if (out < 100000000 && out > 100000) {
            // Dividing by a float literal avoids integer division, so 1021000 gives 102.1 and
            // prints "102.10万" instead of the truncated "102.00万".
            return df.format(out/10000.0F)+"万";
        } else if (out >= 100000000) {
            return df.format(out/1E08F)+"亿";
        }

        return df.format(out);
    }

    /**
     * *格式化数字 1021000 --> 102.10万  1021000000 --> 10.21亿
     */
    public static String formatNumAbs(int in){
        int out = in;
        if(out<0) {
            out=Math.abs(out);
        }
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        if (out < 100000000 && out > 100000) {
            return df.format(out/10000.0F)+"万";
        } else if (out >= 100000000) {
            return df.format(out/1E08F)+"亿";
        }

        return df.format(out);
    }

    /**
     *根据传输字符串数据来判定是亿还是万
     */
    public static String formatNumWithCN(String in){

        // replace strips every occurrence of the unit character, not only the trailing one, and
        // then the number is scaled back. For example, "10.21亿" parses to 10.21 and is multiplied
        // by 100000000. Text without 万 or 亿 is only trimmed and parsed.
        float out = 0;
        if(in.endsWith("万")){
            out = Float.parseFloat(in.replace("万","").trim());
            out = out * 10000;
        }else if(in.endsWith("亿")) {
            out = Float.parseFloat(in.replace("亿", "").trim());
            out = out * 100000000;
        }else{
            out = Float.parseFloat(in.trim());
        }
        // The result has two decimals and no unit, the reverse of formatNum; float rounding can
        // shift the last digits of large amounts.
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        return df.format(out);
    }

    /**
     * Rounds to two decimals and pads with zeros: 3.14159 gives "3.14" and 2 gives "2.00".
     */
    public static String hold2DecimalDigits(float in){
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        return df.format(in);
    }

    /**
     * Keeps up to three decimals and drops trailing zeros: 1234.5678 formats as "1,234.568" and is
     * returned as "1234.568", while 2.0 is returned as "2".
     */
    public static String float2Str(float f){
        // A dot for decimals and a comma for grouping on every device, so only the grouping is stripped.
        DecimalFormat df = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(f).replace(",","");
    }
}
