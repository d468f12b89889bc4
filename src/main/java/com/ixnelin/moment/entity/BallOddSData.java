/*
 * Public-field holder for one company's odds; the three setters only record change directions, and
 * nothing here computes them.
 */
package com.ixnelin.moment.entity;

/**
 * One company's football odds: a, b, c opening and d, e, f current values. changeStatus is the
 * direction (above 0 up, below 0 down) a current value last moved.
 */
public class BallOddSData {
    public String company_id;
    public String company_name;
    public String type;
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    /**
     * Each status starts at 0, which is neither up nor down.
     */
    public int changeStatusD;
    public int changeStatusE;
    public int changeStatusF;

    public void setChangeStatusD(int status) {
        changeStatusD = status;
    }

    public void setChangeStatusE(int status) {
        changeStatusE = status;
    }

    public void setChangeStatusF(int status) {
        changeStatusF = status;
    }
}
