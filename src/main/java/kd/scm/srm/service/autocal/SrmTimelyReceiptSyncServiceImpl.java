/*
 * Fills receipt-sync records from matching order-sync entries and saves them. updateOrderInfos
 * loads the receipts and gathers each entry's purchase bill id. getOrderInfos turns the order rows
 * for those ids into a map keyed by order entry id. Each receipt entry is matched by poentryid,
 * its quantity is split into timely or untimely by date, and it takes the order's quantity,
 * delivery date, amount and currency. The batch is then saved in one update.
 */
package kd.scm.srm.service.autocal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.srm.service.ISrmTimelyReceiptSyncService;
import kd.scm.srm.service.autocal.model.OrderInfo;

public class SrmTimelyReceiptSyncServiceImpl implements ISrmTimelyReceiptSyncService {

    /**
     * Every loaded receipt gets status true and is saved, even when none of its entries matches an
     * order.
     */
    @Override
    public void updateOrderInfos(List<Long> curReceiptIds) {
        // Holds one bill id per receipt entry, so the same id can appear many times in the in
        // filter.
        List<String> pobillIds = new ArrayList<>();

        QFilter qf = new QFilter("id", "in", curReceiptIds);
        String selectProperties = "id,org,supplier,status,billdate,billno,billstatus,entryentity.id," +
                "entryentity.material,entryentity.pobillno,entryentity.orderqty,entryentity.basicunit,entryentity.receiptqty," +
                "entryentity.timelyreceiptqty,entryentity.untimelyreceiptqty,entryentity.receiptreturnqty,entryentity.receiptreturnqty," +
                "entryentity.loctaxamount,entryentity.loccurr,entryentity.lotnumber,entryentity.delidate,entryentity.pobillid,entryentity.poentryid";
        DynamicObject[] loads = BusinessDataServiceHelper.load("srm_receipt_sync", selectProperties, new QFilter[]{qf});

        for (DynamicObject load : loads) {

            DynamicObjectCollection entryentitys = load.getDynamicObjectCollection("entryentity");

            for (DynamicObject entryentity : entryentitys) {
                String pobillid = entryentity.getString("pobillid");
                pobillIds.add(pobillid);
            }
        }

        Map<String, OrderInfo> map = getOrderInfos(pobillIds);
        for (DynamicObject load : loads) {

            Date billdate = load.getDate("billdate");

            DynamicObjectCollection entryentitys = load.getDynamicObjectCollection("entryentity");

            for (DynamicObject entryentity : entryentitys) {

                String poentryid = entryentity.getString("poentryid");

                BigDecimal receiptqty = entryentity.getBigDecimal("receiptqty");

                // A negative received quantity such as -5 is also written as return quantity -5,
                // and it still goes to the timely or untimely field below when the entry matches.
                if(receiptqty.compareTo(BigDecimal.ZERO)<0){
                    entryentity.set("receiptreturnqty",receiptqty);
                }

                // Entries with no order row for their poentryid keep their loaded values apart
                // from the return quantity above.
                if (map.containsKey(poentryid)) {
                    OrderInfo orderInfo = map.get(poentryid);

                    Date delidate = orderInfo.getDelidate();
                    // A bill date equal to or before the agreed delivery date counts as timely,
                    // and one even a day later counts as untimely. Only the chosen field is set.
                    if (billdate.compareTo(delidate) <= 0) {
                        entryentity.set("timelyreceiptqty",receiptqty);

                    } else {
                        entryentity.set("untimelyreceiptqty",receiptqty);
                    }

                    // 基本数量
                    entryentity.set("orderqty",orderInfo.getBasicqty());
                    // 约定交货日期
                    entryentity.set("delidate",delidate);
                    // 含税总金额
                    entryentity.set("loctaxamount",orderInfo.getSumtaxamount());
                    // 本位币
                    entryentity.set("loccurr",orderInfo.getLoccurr());

                }
            }

            load.set("status", true);
        }


        // One batch update after all receipts are changed in memory.
        SaveServiceHelper.update(loads);
    }

    /**
     * When two rows share a poentryid, the later row in the id-sorted result replaces the earlier
     * one. A null or empty result gives an empty map, so no entry matches.
     */
    private Map<String, OrderInfo> getOrderInfos(List<String> pobillIds) {
        QFilter qf1 = new QFilter("entryentity.pobillid", "in", pobillIds);

        String selectOrderProps = "id,loccurr,entryentity.id,entryentity.basicqty,entryentity.basicunit," +
                "entryentity.loctaxamount,entryentity.delidate,entryentity.pobillid,entryentity.poentryid";

        Map<String, OrderInfo> map = new HashMap<>();
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("querySrmOrderSync", "srm_order_sync", selectOrderProps,
                new QFilter[]{qf1}, "id")) {
            if (dataSet != null && !dataSet.isEmpty()) {

                dataSet.forEach(row -> {
                    OrderInfo orderInfo = new OrderInfo();
                    Long basicunit = row.getLong("entryentity.basicunit");
                    BigDecimal basicqty = row.getBigDecimal("entryentity.basicqty");
                    Date delidate = row.getDate("entryentity.delidate");
                    String pobillid = row.getString("entryentity.pobillid");
                    String poentryid = row.getString("entryentity.poentryid");
                    BigDecimal sumtaxamount = row.getBigDecimal("entryentity.loctaxamount");
                    // Read from the order header, so all entries of one order get the same
                    // currency.
                    Long loccurr = row.getLong("loccurr");

                    orderInfo.setBasicunit(basicunit);
                    orderInfo.setBasicqty(basicqty);
                    orderInfo.setDelidate(delidate);
                    orderInfo.setPobillid(pobillid);
                    orderInfo.setPoentryid(poentryid);
                    orderInfo.setSumtaxamount(sumtaxamount);
                    orderInfo.setLoccurr(loccurr);
                    map.put(poentryid, orderInfo);
                });
            }
        }
        return map;
    }

}
