/*
 * Tests getRequestParams through an anonymous SupplierStatusService subclass; the method turns the
 * businesskeys list of a CommonParam into Long ids. Blank and null keys are expected to be
 * skipped, and numbers and numeric strings to be accepted alike. A KDBizException with a fixed
 * message is expected for a non-CommonParam argument, a missing businesskeys entry or a list of
 * blanks only.
 */
package kd.scm.srm.service.kdtx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONArray;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.CommonParam;

class SupplierStatusServiceTest {
    private final SupplierStatusService service = new SupplierStatusService() {
    };

    private static CommonParam param(Object businesskeys) {
        CommonParam param = new CommonParam();
        param.put("businesskeys", businesskeys);
        return param;
    }

    private String error(Object commonParam) {
        // Returns the exception's message so the tests compare the exact text.
        return assertThrows(KDBizException.class, () -> service.getRequestParams(commonParam)).getMessage();
    }

    @Test
    void getRequestParamsSkipsBlanks() {
        assertEquals(List.of(12L), service.getRequestParams(param(Arrays.asList("12", " ", null))));
        assertEquals(List.of(3L, 4L), service.getRequestParams(param(JSONArray.parseArray("[3,\"4\"]"))));
    }

    @Test
    void getRequestParamsRejectsBadInput() {
        assertEquals("传入接口参数类型不正确，不是CommonParam类型", error(List.of(1)));
        assertEquals("传入接口参数没有businesskeys数据", error(new CommonParam()));
        assertEquals("传入接口参数businesskeys内容为空", error(param(List.of(" "))));
    }
}
