/*
 * Read-only holder of an exam type code, its display name and a count, all kept as strings.
 */
package com.evneto.bean;

public class WodePopBean2 {
    String examType;
    String count;
    String examTypeName;

    public String getExamType() {
        return examType;
    }

    public String getCount() {
        return count;
    }

    public String getExamTypeName() {
        return examTypeName;
    }
}
