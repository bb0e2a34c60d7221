/*
 * Mutable holder for the values of one order sync entry. Every field starts null and nothing
 * checks or converts the values. Several fields have only setters, so they can be filled but not
 * read back through this class.
 */
package kd.scm.srm.service.autocal.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单同步分录信息
 */
public class OrderInfo {
    private Long basicunit;
    private BigDecimal basicqty;
    private Date delidate;
    private String pobillid;
    private String poentryid;
    private BigDecimal sumtaxamount;
    private Long loccurr;

    public void setBasicunit(Long basicunit) {
        this.basicunit = basicunit;
    }

    public BigDecimal getBasicqty() {
        return basicqty;
    }

    public void setBasicqty(BigDecimal basicqty) {
        this.basicqty = basicqty;
    }

    public Date getDelidate() {
        return delidate;
    }

    public void setDelidate(Date delidate) {
        this.delidate = delidate;
    }

    public void setPobillid(String pobillid) {
        this.pobillid = pobillid;
    }

    public void setPoentryid(String poentryid) {
        this.poentryid = poentryid;
    }

    public BigDecimal getSumtaxamount() {
        return sumtaxamount;
    }

    public void setSumtaxamount(BigDecimal sumtaxamount) {
        this.sumtaxamount = sumtaxamount;
    }

    public Long getLoccurr() {
        return loccurr;
    }

    public void setLoccurr(Long loccurr) {
        this.loccurr = loccurr;
    }
}
