/*
 * Mutable holder for one record with a product id, a total amount and start and end values, all
 * kept as Strings. The amount and the dates therefore need parsing before any arithmetic or
 * comparison, and the bean property names come from the getter names, not the uppercase field
 * names.
 */
package com.evneto.bean;

public class CsmRcdBean {
    String PRODUCT_ID;
    String TOTAL_AMT;
    String END_DATA;
    String START_DATA;

    public String getPRODUCT_ID() {
        return PRODUCT_ID;
    }

    public void setPRODUCT_ID(String pRODUCT_ID) {
        PRODUCT_ID = pRODUCT_ID;
    }

    public String getEND_DATA() {
        return END_DATA;
    }

    public void setEND_DATA(String eND_DATA) {
        END_DATA = eND_DATA;
    }

    public String getSTART_DATA() {
        return START_DATA;
    }

    public void setSTART_DATA(String sTART_DATA) {
        START_DATA = sTART_DATA;
    }

    public String getTOTAL_AMT() {
        return TOTAL_AMT;
    }

    public void setTOTAL_AMT(String tOTAL_AMT) {
        TOTAL_AMT = tOTAL_AMT;
    }

}
