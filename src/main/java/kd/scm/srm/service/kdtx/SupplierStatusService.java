/*
 * Base for kdtx transaction services that turns the "businesskeys" entry of a CommonParam into a
 * list of Long bill ids, and gives each subclass a logger named after its runtime class. Any input
 * that cannot yield at least one id stops the call with a KDBizException.
 */
package kd.scm.srm.service.kdtx;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.kdtx.sdk.ext.provider.BaseECService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public abstract class SupplierStatusService extends BaseECService {
    /**
     * 日志
     */
    protected Log log = LogFactory.getLog(this.getClass());

    /**
     * Rejects a non-CommonParam argument and a missing key, then reads a List entry by entry. Null
     * entries and entries that are blank after trimming are skipped, and the rest go through
     * Long.parseLong, so ["12", " ", null] yields [12] and "abc" throws NumberFormatException.
     */
    protected List<Long> getRequestParams(Object commonParam) {
        if (!(commonParam instanceof CommonParam)) {
            throw new KDBizException(ResManager.loadKDString("传入接口参数类型不正确，不是CommonParam类型", "SupplierStatusService_0", "scm-srm-mservice"));
        }

        CommonParam params = (CommonParam) commonParam;
        Object idKeyObject = params.get("businesskeys");
        if (idKeyObject == null) {
            throw new KDBizException(ResManager.loadKDString("传入接口参数没有businesskeys数据", "SupplierStatusService_1", "scm-srm-mservice"));
        }

        List<Long> billIds = new ArrayList<>(16);
        if (idKeyObject instanceof List || idKeyObject instanceof ArrayList) {
            List businesskeys = (List) idKeyObject;
            if (businesskeys != null && !businesskeys.isEmpty()) {
                for (Object idkey : businesskeys) {
                    if (idkey != null && StringUtils.isNotEmpty(idkey.toString().trim())) {
                        billIds.add(Long.parseLong(idkey.toString().trim()));
                    }
                }
            }
        } else if (idKeyObject instanceof JSONArray) {
            JSONArray businesskeys = (JSONArray) idKeyObject;
            if (businesskeys != null && !businesskeys.isEmpty()) {
                for (int i = 0; i < businesskeys.size(); i++) {
                    billIds.add(businesskeys.getLong(i));
                }
            }
        }

        // An empty result is an error, not a return value; this covers a key of any other type and
        // a list holding only blanks.
        if (billIds.isEmpty()) {
            throw new KDBizException(ResManager.loadKDString("传入接口参数businesskeys内容为空", "SupplierStatusService_2", "scm-srm-mservice"));
        }
        return billIds;
    }
}
