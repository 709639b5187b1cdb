package com.lannevel.adx.sdk.entity;

/**
 * Stand-in for the ADX SDK's bidding report entity (the maker's ADX SDK cannot be had here): the
 * source and price that a win or loss notice reports.
 */
public class BiddingReportData {

    private final String source;
    private final double reportCpm;

    public BiddingReportData(String source, double reportCpm) {
        this.source = source;
        this.reportCpm = reportCpm;
    }

    public String getSource() {
        return source;
    }

    public double getReportCpm() {
        return reportCpm;
    }
}
