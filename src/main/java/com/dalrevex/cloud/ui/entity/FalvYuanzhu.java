/*
 * Serializable request record with applicant, reasons, work status, check status, result, checker
 * and dates, all kept as Strings.
 */
package com.dalrevex.cloud.ui.entity;

import java.io.Serializable;

public class FalvYuanzhu implements Serializable {
    public String ID;
    public String UserID;
    public String ApplyReasons;
    public String WorkStatus;
    public String ApplyDate;
    public String CheckStatus;
    public String CheckResults;
    public String CheckerID;
    public String CheckDate;
    public String OrderDate;
}
