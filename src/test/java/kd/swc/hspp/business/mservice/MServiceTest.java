/*
 * Checks the service layer by registering one RemoteServices object with DispatchServiceHelper
 * under four app and service names, so every dispatched call from the employee, OCR, privacy and
 * salary-pay services reaches it. Before each test, setUp sets the current user to 3001 and redoes
 * the registrations. Each test then sets remote.reply, calls a service obtained through
 * getInstance() or ServiceFactory, and asserts two things: the result the service mapped from the
 * reply, and what the remote object recorded in lastArg or calls. JUnit creates a new test
 * instance per test, so the recorded calls start empty every time.
 */
package kd.swc.hspp.business.mservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Html;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.swc.hspp.business.mservice.employee.IEmployeeService;
import kd.swc.hspp.business.mservice.employee.impl.EmployeeServiceImpl;
import kd.swc.hspp.business.mservice.ocr.IOcrService;
import kd.swc.hspp.business.mservice.ocr.entity.AlgoResultOrcData;
import kd.swc.hspp.business.mservice.ocr.impl.OcrServiceImpl;
import kd.swc.hspp.business.mservice.privary.IPrivacyService;
import kd.swc.hspp.business.mservice.privary.PrivacyServiceHelper;
import kd.swc.hspp.business.mservice.privary.impl.PrivacyServiceImpl;
import kd.swc.hspp.business.mservice.salary.ISalaryPayService;
import kd.swc.hspp.business.mservice.salary.impl.SalaryPayService;
import kd.swc.hspp.example.PayslipExample;

public class MServiceTest {

    /** The sibling services the host side answers with; each records what it was asked. */
    public static class RemoteServices {
        /**
         * Returned by every method routed through answer(). It stays set until a test changes it,
         * so one assignment covers several following service calls.
         */
        public Object reply;
        /**
         * Argument of the latest answer()-routed call, which lets tests inspect the request a
         * service built, such as the privacy query map or the sign list.
         */
        public Object lastArg;
        /**
         * One "method:arg" entry per answer()-routed call, in call order; the salary test compares
         * its toString() against the full expected sequence.
         */
        public final List<Object> calls = new ArrayList<>();

        /**
         * Records the call and hands back the shared reply; because every routed method returns
         * the same object, the reply must fit whichever service method runs next.
         */
        private Object answer(String method, Object arg) {
            calls.add(method + ":" + arg);
            lastArg = arg;
            return reply;
        }

        /**
         * Not routed through answer(): the success flag echoes the caller's "valid" entry and data
         * is always a new OperationResult, so both branches of opPerBankCard can be checked
         * without setting reply.
         */
        public Map<String, Object> addPerBankCard(Map<String, Object> param) {
            Map<String, Object> result = new HashMap<>();
            result.put("success", param.get("valid"));
            result.put("data", new OperationResult());
            return result;
        }

        /**
         * Returns a JSON string rather than an object. Image "broken" throws, "blurred" gives
         * errorCode 1001 and anything else 0. For example, "hspp" and "idcard" give requestId
         * "hspp-idcard", and data carries the image back under "text".
         */
        public String distinguishOcrImage(String businessCode, String templateType, String image) {
            if ("broken".equals(image)) {
                throw new IllegalStateException("ocr down");
            }
            JSONObject result = new JSONObject();
            result.put("errorCode", "blurred".equals(image) ? 1001 : 0);
            result.put("requestId", businessCode + "-" + templateType);
            result.put("description", "done");
            result.put("data", Collections.singletonMap("text", image));
            return result.toJSONString();
        }

        public Object queryPrivacy(Map<String, Object> request) {
            return answer("queryPrivacy", request);
        }

        public Object signPrivacy(List<Map<String, Object>> request) {
            return answer("signPrivacy", request);
        }

        public Object getPerBankCardEditBillByEmployeeId(Long id) {
            return answer("getPerBankCardEditBillByEmployeeId", id);
        }

        public Object havePerBankCardEditBillByEmployeeId(Long id) {
            return answer("havePerBankCardEditBillByEmployeeId", id);
        }

        public Object getPerBankCardEditBillDetailById(Long id) {
            return answer("getPerBankCardEditBillDetailById", id);
        }

        public Object getPerBankCardEditBillIdByPerBankCardId(Long id) {
            return answer("getPerBankCardEditBillIdByPerBankCardId", id);
        }

        public Object abandonEditBillByPerBankCardId(Long id) {
            return answer("abandonEditBillByPerBankCardId", id);
        }

        public Object abandonAndSubmitNewEditBill(Map<String, Object> data) {
            return answer("abandonAndSubmitNewEditBill", data);
        }

        public Object synUpdatePaySetting(Long id) {
            return answer("synUpdatePaySetting", id);
        }
    }

    /**
     * The same object is registered for all four services in setUp, so method names alone tell the
     * calls apart.
     */
    private final RemoteServices remote = new RemoteServices();

    @Before
    public void setUp() {
        // User 3001 matches the employee row saved in the employee test, and appears as the string
        // "3001" in privacy requests.
        RequestContext.get().setCurrUserId(3001L);
        DispatchServiceHelper.register("hsbs", "IHSBSPerBankCardService", remote);
        DispatchServiceHelper.register("cvp", "OcrService", remote);
        DispatchServiceHelper.register("hrcs", "IHRCSPrivacyService", remote);
        DispatchServiceHelper.register("hsas", "ISalaryPayService", remote);
    }

    /**
     * Builds the success/data/message map the salary-pay service reads; message is "refused" even
     * when success is true.
     */
    private static Map<String, Object> reply(boolean success, Object data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", success);
        reply.put("data", data);
        reply.put("message", "refused");
        return reply;
    }

    @Test
    public void serviceFactoryGivesTheOneRegisteredImplementation() {
        // Lookup by class and by simple name must yield the same object, and each interface's
        // getInstance() must give its implementation class.
        assertSame(ServiceFactory.getService(IEmployeeService.class), ServiceFactory.getService("IEmployeeService"));
        assertEquals(EmployeeServiceImpl.class, IEmployeeService.getInstance().getClass());
        assertEquals(OcrServiceImpl.class, IOcrService.getInstance().getClass());
        assertEquals(PrivacyServiceImpl.class, IPrivacyService.getInstance().getClass());
        assertEquals(SalaryPayService.class, ISalaryPayService.getInstance().getClass());
        try {
            // An unregistered name must fail with a RuntimeException whose message names the
            // requested service.
            ServiceFactory.getService("IUnknownService");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("IUnknownService"));
        }
    }

    @Test
    public void employeeServiceAnswersFromEmployeeDataAndHsbs() {
        // Links employee 4001 to user 3001. getEmployeeInfo finds it for the current user (true,
        // 4001), and after switching to user 3999 the flag turns false.
        PayslipExample.save("hrpi_employee", "id", 4001L, "user", 3001L);
        IEmployeeService service = IEmployeeService.getInstance();
        assertEquals(Long.valueOf(4001L), service.getEmployeeInfo().item2);
        assertTrue(service.getEmployeeInfo().item1);
        RequestContext.get().setCurrUserId(3999L);
        assertFalse(service.getEmployeeInfo().item1);
        Tuple<Boolean, Long> user = service.getUserIdByEmployeeInfo(4001L);
        assertTrue(user.item1);
        assertEquals(Long.valueOf(3001L), user.item2);
        // An unknown employee gives false with 0 rather than null as the user id.
        Tuple<Boolean, Long> none = service.getUserIdByEmployeeInfo(4999L);
        assertFalse(none.item1);
        assertEquals(Long.valueOf(0L), none.item2);

        ApiResult found = service.getEmployeeInfoByEmployeeId(4001L);
        assertEquals(4001L, ((DynamicObject) found.getData()).getPkValue());
        // A missing employee is reported through the ApiResult error code "40007", not by an
        // exception.
        assertEquals("40007", service.getEmployeeInfoByEmployeeId(4999L).getErrorCode());

        // The data entry is returned only when the remote success flag is true; "valid" false
        // yields null.
        assertTrue(service.opPerBankCard("addPerBankCard", Collections.singletonMap("valid", true)) instanceof OperationResult);
        assertNull(service.opPerBankCard("addPerBankCard", Collections.singletonMap("valid", false)));
    }

    @Test
    public void ocrParsesTheReplyAndWrapsFailures() {
        // The reply's JSON fields map onto the result, and data comes back as a JSONObject holding
        // the image string unchanged.
        AlgoResultOrcData result = IOcrService.getInstance().distinguishOcrImage("hspp", "idcard", "aW1n");
        assertEquals(0, result.getErrorCode());
        assertEquals("hspp-idcard", result.getRequestId());
        assertEquals("done", result.getDescription());
        assertEquals("aW1n", ((JSONObject) result.getData()).getString("text"));
        // A non-zero error code is returned in the result, not thrown.
        assertEquals(1001, IOcrService.getInstance().distinguishOcrImage("hspp", "idcard", "blurred").getErrorCode());
        try {
            // An exception from the remote call surfaces as KDBizException with the original
            // message.
            IOcrService.getInstance().distinguishOcrImage("hspp", "idcard", "broken");
            fail();
        } catch (KDBizException e) {
            assertEquals("ocr down", e.getMessage());
        }
    }

    @Test
    public void privacyQueryAndSignMapTheReply() {
        // Language row 77 with number zh_CN: the query's group maps the privacy number to a set
        // holding 77.
        PayslipExample.save("inte_language", "id", 77L, "number", "zh_CN");
        IPrivacyService service = IPrivacyService.getInstance();
        Map<String, Object> policy = Collections.singletonMap("privacydetail", "<p>policy</p>");
        Map<String, Object> ok = new HashMap<>();
        ok.put("responseCode", "200");
        ok.put("data", Collections.singletonList(policy));
        // Reply with responseCode "200": item1 is TRUE and item2 is the very first map of the data
        // list.
        remote.reply = ok;
        Tuple query = service.queryPrivacy("hspp_privacy", "queryPrivacy");
        assertEquals(Boolean.TRUE, query.item1);
        assertSame(policy, query.item2);
        // The request carries the current user id as a string and system TRUE.
        Map<?, ?> request = (Map<?, ?>) remote.lastArg;
        assertEquals("3001", request.get("user"));
        assertEquals(Boolean.TRUE, request.get("system"));
        assertEquals(Collections.singletonMap("hspp_privacy", Collections.singleton(77L)), request.get("group"));

        // An empty data list still reports success but item2 becomes null.
        ok.put("data", Collections.emptyList());
        assertNull(service.queryPrivacy("hspp_privacy", "queryPrivacy").item2);
        // A reply without responseCode is a failure; signPrivacy then returns its errMessage as
        // item2.
        remote.reply = Collections.singletonMap("errMessage", "denied");
        assertEquals(Boolean.FALSE, service.queryPrivacy("hspp_privacy", "queryPrivacy").item1);
        assertEquals("denied", service.signPrivacy(5L).item2);
        // A null reply gives FALSE with null, without throwing.
        remote.reply = null;
        Tuple<Boolean, Object> noReply = service.signPrivacy(5L);
        assertEquals(Boolean.FALSE, noReply.item1);
        assertNull(noReply.item2);
        remote.reply = ok;
        assertEquals(Boolean.TRUE, service.signPrivacy(6L).item1);
        // The sign request is a list whose first map holds the id, the user as a string and a Date
        // modifyTime.
        Map<?, ?> signed = (Map<?, ?>) ((List<?>) remote.lastArg).get(0);
        assertEquals(6L, signed.get("id"));
        assertEquals("3001", signed.get("user"));
        assertTrue(signed.get("modifyTime") instanceof Date);
    }

    @Test
    public void privacyContentGoesIntoTheHtmlControl() {
        // setContent copies the "privacydetail" custom parameter into the Html control keyed
        // "htmlap"; with no parameter the control's content stays null.
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("privacydetail", "<p>policy</p>");
        FormView view = new FormView(parameter);
        Html html = new Html("htmlap");
        view.addControl(html);
        new PrivacyServiceHelper().setContent(view);
        assertEquals("<p>policy</p>", html.getConent());

        FormView empty = new FormView(new FormShowParameter());
        Html untouched = new Html("htmlap");
        empty.addControl(untouched);
        new PrivacyServiceHelper().setContent(empty);
        assertNull(untouched.getConent());
    }

    @Test
    public void salaryPayCallsHsasByMethodNameAndFallsBack() {
        ISalaryPayService service = ISalaryPayService.getInstance();
        Map<String, Object> submit = Collections.singletonMap("bill", 1L);
        DynamicObjectCollection bills = new DynamicObjectCollection();
        // Each getter hands back the reply's data object itself, as assertSame checks.
        remote.reply = reply(true, bills);
        assertSame(bills, service.getPerBankCardEditBillByEmployeeId(1L));
        DynamicObject bill = PayslipExample.row("id", 3L);
        remote.reply = reply(true, bill);
        assertSame(bill, service.getPerBankCardEditBillDetailById(3L));
        remote.reply = reply(true, 99L);
        assertEquals(Long.valueOf(99L), service.getPerBankCardEditBillIdByPerBankCardId(4L));
        OperationResult result = new OperationResult();
        remote.reply = reply(true, result);
        assertSame(result, service.abandonEditBillByPerBankCardId(5L));
        assertSame(result, service.abandonAndSubmitNewEditBill(submit));
        remote.reply = reply(true, true);
        assertTrue(service.havePerBankCardEditBillByEmployeeId(2L));
        assertTrue(service.synUpdatePaySetting(7L));
        // Every method reached hsas once, in order, with its argument; the submitted map prints as
        // {bill=1}.
        assertEquals("[getPerBankCardEditBillByEmployeeId:1, getPerBankCardEditBillDetailById:3, "
                + "getPerBankCardEditBillIdByPerBankCardId:4, abandonEditBillByPerBankCardId:5, "
                + "abandonAndSubmitNewEditBill:{bill=1}, havePerBankCardEditBillByEmployeeId:2, synUpdatePaySetting:7]",
                remote.calls.toString());

        // Both a success-false reply and a null reply give the fallbacks: null objects, false
        // booleans and id 0.
        for (Object failed : new Object[]{reply(false, true), null}) {
            remote.reply = failed;
            assertNull(service.getPerBankCardEditBillByEmployeeId(1L));
            assertFalse(service.havePerBankCardEditBillByEmployeeId(2L));
            assertNull(service.getPerBankCardEditBillDetailById(3L));
            assertEquals(Long.valueOf(0L), service.getPerBankCardEditBillIdByPerBankCardId(4L));
            assertNull(service.abandonEditBillByPerBankCardId(5L));
            assertNull(service.abandonAndSubmitNewEditBill(submit));
            assertFalse(service.synUpdatePaySetting(7L));
        }
    }
}
