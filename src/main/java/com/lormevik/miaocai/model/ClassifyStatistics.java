/*
 * Pairs a first-level category name with its summed amount and a color value. All three are set
 * together through the constructor and can be changed afterwards.
 */
package com.lormevik.miaocai.model;

/**
 * @Title: ClassifyStatistics
 * @Description: 一级分类统计
 */
public class ClassifyStatistics {
    private String classifyName;
    private float sum;
    private int color;

    /**
     * The only constructor, so every instance needs all three values up front; there is no
     * no-argument form.
     */
    public ClassifyStatistics(String classifyName, float sum, int color) {
        this.classifyName = classifyName;
        this.sum = sum;
        this.color = color;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public float getSum() {
        return sum;
    }

    public void setSum(float sum) {
        this.sum = sum;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        // This text is what appears when a list of these is printed, as inside
        // MonthPieData.toString.
        return "ClassifyStatistics{" +
                "classifyName='" + classifyName + '\'' +
                ", sum=" + sum +
                ", color=" + color +
                '}';
    }
}
