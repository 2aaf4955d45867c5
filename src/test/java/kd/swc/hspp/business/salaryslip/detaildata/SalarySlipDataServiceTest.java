/*
 * Checks the payslip data services. A payslip model built through EncryptCalendarDecorator is fed
 * into a BaseSalarySlipDataService, which is wrapped by the mobile or PC service. The tests cover
 * formatting and filtering of the summary, detail groups and pay cards, privacy masking, and the
 * page cache. setUp publishes a rules slip, 707, whose items and pay flows hit the empty-value,
 * zero-value and show-type branches. All services in a test share the one FormView, whose page
 * cache carries lists from one service instance to the next. tearDown removes the privacy rules a
 * test may add and clears ContextHolder.
 */
package kd.swc.hspp.business.salaryslip.detaildata;

import static kd.swc.hspp.example.PayslipExample.CURRENCY_ID;
import static kd.swc.hspp.example.PayslipExample.NEW_SLIP_ID;
import static kd.swc.hspp.example.PayslipExample.row;
import static kd.swc.hspp.example.PayslipExample.salaryItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.servicehelper.privacy.PrivacyCenterServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.dto.salary.IssueFlowInfoDTO;
import kd.swc.hsbp.common.dto.salary.StructureSalaryDTO;
import kd.swc.hsbp.common.dto.salary.item.BaseItemInfoDTO;
import kd.swc.hsbp.common.dto.salary.item.FetchItemInfoDTO;
import kd.swc.hsbp.common.dto.salary.item.SupportItemInfoDTO;
import kd.swc.hspp.business.salaryslip.PublishedPayslips;
import kd.swc.hspp.business.salaryslip.calendardata.EncryptCalendarDecorator;
import kd.swc.hspp.business.salaryslip.context.ContextHolder;
import kd.swc.hspp.business.salaryslip.pojo.dto.SalaryCardDTO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryCardVO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryDetailVO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalarySumDetailVO;
import kd.swc.hspp.common.model.SalaryCalendarModel;
import kd.swc.hspp.example.PayslipExample;

public class SalarySlipDataServiceTest {
    private static final long RULES_SLIP_ID = 707L;

    /**
     * Shared by every service in a test: the lists a service computes are cached on this view, and
     * a later service built on the same view reads them back.
     */
    private final FormView view = new FormView(new FormShowParameter());

    @Before
    public void setUp() {
        PublishedPayslips.reset();
        publishRulesSlip();
    }

    @After
    public void tearDown() {
        // Removes the masking rules again even when mobileMasksCardFieldsByPrivacyRules fails
        // before its own cleanup.
        PrivacyCenterServiceHelper.removeRule("hsbs_perbankcard", "username");
        PrivacyCenterServiceHelper.removeRule("hsbs_perbankcard", "bankdeposit");
        ContextHolder.destory();
    }

    /**
     * A view row for one item, with its flags for showing an empty value and showing a zero value.
     */
    private static DynamicObject itemRow(long itemId, String category, boolean emptyDisplay, boolean zeroDisplay) {
        DynamicObject item = PayslipExample.item(itemId, category, "项目" + itemId);
        item.set("isemptydisplay", emptyDisplay);
        item.set("iszerodisplay", zeroDisplay);
        return item;
    }

    /**
     * Fills a fetch or support item the same way as a salary item, always in CURRENCY_ID.
     */
    private static <T extends BaseItemInfoDTO> T otherItem(T item, long id, String showType, String value) {
        item.setItemId(id);
        item.setShowType(showType);
        item.setValue(value);
        item.setCurrencyId(CURRENCY_ID);
        return item;
    }

    /** A slip whose rows exercise the empty, zero and show-type rules, paid to a bank card and in cash. */
    private static void publishRulesSlip() {
        // Item 16 is declared as text and item 19 as a number; their show type decides how a "0"
        // or an empty value is treated.
        PayslipExample.save("hsbs_salaryitem", "id", 16L, "datatype", row("showtype", "text"));
        PayslipExample.save("hsbs_salaryitem", "id", 19L, "datatype", row("showtype", "number"));
        // View 503 turns on the pay-flow display, which makes getSalaryCardList return cards at
        // all (see noFlow below).
        DynamicObject slipView = row("id", 503L, "isneedconfirm", false, "isshowpayflow", true);
        DynamicObject others = PayslipExample.group(3L, "其他", true, true,
                itemRow(12L, "hsbs_salaryitem", false, true), itemRow(16L, "hsbs_salaryitem", false, false),
                itemRow(17L, "hsbs_salaryitem", true, false), itemRow(18L, "hsbs_salaryitem", false, false),
                itemRow(19L, "hsbs_salaryitem", false, false), itemRow(32L, "hsbs_fetchitem", false, false),
                itemRow(33L, "hsbs_supportitem", false, false), itemRow(11L, "hsbs_salaryitem", false, false),
                itemRow(34L, "hsbs_bizitem", true, false));
        // Group 4 holds only item 14, whose value "0" has zero display off, so the group ends up
        // with no rows and is dropped: getDetailDataList returns one group.
        DynamicObject empty = PayslipExample.group(4L, "空组", true, true, itemRow(14L, "hsbs_salaryitem", false, false));
        slipView.getDynamicObjectCollection("entryentity").addAll(Arrays.asList(others, empty));
        PayslipExample.save("hsbs_salaryslipview", "id", 503L);
        new SWCDataServiceHelper("hsbs_salaryslipview").updateOne(slipView);

        // Values against the flags of group 3. Item 12 "0" with zero display on shows as "0.00".
        // Text item 16 "0" still shows as "0". Number item 19 "" with empty display off is left
        // out. Items 17 and 34 have no value and empty display on, so they show "-". Item 18 has
        // no value and empty display off, so it is left out.
        StructureSalaryDTO detail = new StructureSalaryDTO();
        detail.getSalaryItemInfoDTOList().addAll(Arrays.asList(salaryItem(12L, "0", CURRENCY_ID),
                salaryItem(16L, "0", CURRENCY_ID), salaryItem(19L, "", CURRENCY_ID), salaryItem(14L, "0", CURRENCY_ID),
                salaryItem(11L, "1234.5", 2L)));
        // Fetch item 32 is a plain number and shows "3" with no currency sign. Support item 33 is
        // an amount, so "100.555" shows as "100.56" with a sign.
        detail.setFetchItemInfoDTOList(Arrays.asList(otherItem(new FetchItemInfoDTO(), 32L, "number", "3")));
        detail.setSupportItemInfoDTOList(Arrays.asList(otherItem(new SupportItemInfoDTO(), 33L, "amount", "100.555")));
        // A bank-card flow: bank id 43 is looked up in bd_bebank for the card name, and the
        // negative amount is kept as given.
        IssueFlowInfoDTO bank = new IssueFlowInfoDTO();
        bank.setMustBankCard(true);
        bank.setBeBankId(43L);
        bank.setPayAmount("-1234.5");
        bank.setBankAccount("6217000011112222");
        bank.setReceiverName("ZhangSanFeng");
        // A flow without a bank card; it becomes a type "2" cash card with no account number.
        IssueFlowInfoDTO cash = new IssueFlowInfoDTO();
        cash.setMustBankCard(false);
        cash.setPayAmount("100");
        detail.getIssueFlowInfoDTOList().addAll(Arrays.asList(bank, cash));
        PayslipExample.save("bd_bebank", "id", 43L, "name", "某农村商业银行");

        // Paid six days ago, inside the default window, and shown with view 503.
        DynamicObject calendar = PayslipExample.newCalendar(RULES_SLIP_ID, PayslipExample.EMPLOYEE_ID, "规则", PayslipExample.daysAgo(6));
        calendar.set("salaryviewv", 503L);
        PayslipExample.publish(calendar, PublishedPayslips.totals(CURRENCY_ID), detail, "0", true);
    }

    /** The payslip's model as the detail form gets it: from the calendar, enriched and page-cached. */
    private SalaryCalendarModel model(long slipId) {
        PublishedPayslips.initLastYear();
        return new EncryptCalendarDecorator(PayslipExample.newCalendarService(), view).getSalaryCalendarModelMap().get(slipId);
    }

    /**
     * Renders each row as name=value followed by the currency sign, or by "null" when no sign is
     * set, so one list assertion covers a whole group.
     */
    private static List<String> values(SalaryDetailVO group) {
        return group.getData().stream().map(item -> item.getName() + "=" + item.getValue() + item.getCurrencySign())
                .collect(Collectors.toList());
    }

    @Test
    public void summaryDetailAndCardsOfOnePayslip() {
        MobileSalaryDataService mobile = new MobileSalaryDataService(view, PayslipExample.newDataService(model(NEW_SLIP_ID)));
        List<SalarySumDetailVO> summary = mobile.getSummaryDetailList();
        // The first two summary entries have empty names. Amounts are rounded to two places with
        // thousands separators, e.g. 12345.678 becomes "12,345.68".
        assertEquals(Arrays.asList("=12,345.68", "=11,345.68", "应发工资=12,300.00"),
                summary.stream().map(sum -> sum.getName() + "=" + sum.getPay()).collect(Collectors.toList()));
        assertEquals("¥", summary.get(2).getCurrencySign());

        List<SalaryDetailVO> detail = mobile.getDetailDataList();
        assertEquals("应发工资", detail.get(0).getName());
        assertEquals("12,300.00", detail.get(0).getPay());
        assertEquals(Arrays.asList("基本工资=12,000.00¥", "出勤天数=21.5", "餐补=300.00¥"), values(detail.get(0)));
        assertEquals("amount", detail.get(0).getData().get(0).getType());
        assertEquals("1,000.00", detail.get(1).getPay());

        // The newest slip has a single bank flow, so there is one type "1" card paying the net
        // salary.
        List<SalaryCardVO> cards = mobile.getSalaryCardList(false);
        assertEquals(1, cards.size());
        SalaryCardDTO card = cards.get(0).getCard();
        assertEquals("1", cards.get(0).getType());
        assertEquals("11,345.68", cards.get(0).getPay());
        assertEquals("中国工商银行北京分行", card.getName());
        assertEquals("本人", card.getRelation());
        assertEquals("张三", card.getAccountName());
        assertEquals("6222020200001234567", card.getNumber());
        assertEquals("images/pc/banklogo/icbc.png", card.getLogo());
        assertEquals("images/mobile/business_pic/hr_yhkbg_327_150.png", card.getImg());
    }

    @Test
    public void rowsFollowShowTypeAndEmptyAndZeroFlags() {
        BaseSalarySlipDataService service = PayslipExample.newDataService(model(RULES_SLIP_ID));
        List<SalarySumDetailVO> summary = service.getSummaryDetailList();
        assertEquals("10.00", summary.get(0).getPay());
        assertEquals("-", summary.get(1).getPay());
        assertFalse(summary.get(1).getShow());
        assertEquals("100.56", summary.get(2).getPay());

        List<SalaryDetailVO> detail = service.getDetailDataList();
        assertEquals(1, detail.size());
        assertEquals(Arrays.asList("项目12=0.00¥", "项目16=0", "项目17=-", "项目32=3", "项目33=100.56¥", "项目11=1,234.50¥",
                "项目34=-"), values(detail.get(0)));
        assertEquals("100.56", detail.get(0).getPay());
    }

    @Test
    public void cardsPerPayFlowAndNoneWithoutPayFlowDisplay() {
        List<SalaryCardVO> cards = new PcSalaryDataService(view, PayslipExample.newDataService(model(RULES_SLIP_ID))).getSalaryCardList(false);
        // Card pay keeps the scale of the flow's amount: "-1234.5" becomes "-1,234.5", not
        // "-1,234.50".
        assertEquals("-1,234.5", cards.get(0).getPay());
        // Unlike the newest slip's card, this card has an empty relation, and it falls back to the
        // generic logo and background images.
        assertEquals("", cards.get(0).getCard().getRelation());
        assertTrue(cards.get(0).getCard().getLogo().endsWith("/image_COMlogo.png"));
        assertTrue(cards.get(0).getCard().getImg().endsWith("/hspp_pc_bank_bg.png"));
        SalaryCardDTO cash = cards.get(1).getCard();
        assertEquals("2", cards.get(1).getType());
        assertEquals("现金收款", cash.getName());
        assertEquals("本人", cash.getRelation());
        assertEquals("", cash.getNumber());
        assertEquals("icons/mobile/other/hr_xj_42_42.png", cash.getLogo());

        SalaryCalendarModel noFlow = model(RULES_SLIP_ID);
        noFlow.setShowPayFlow(false);
        // With pay-flow display off, the card list is empty even though the slip has two flows.
        assertTrue(PayslipExample.newDataService(noFlow).getSalaryCardList().isEmpty());
    }

    @Test
    public void mobileMasksCardFieldsByPrivacyRules() {
        // The masking expected below keeps the last four characters and replaces the rest with
        // stars. The 16-digit account becomes 12 stars plus "2222", and the 12-character name
        // becomes 8 stars plus "Feng".
        PrivacyCenterServiceHelper.addRule("hsbs_perbankcard", "username");
        PrivacyCenterServiceHelper.addRule("hsbs_perbankcard", "bankdeposit");
        MobileSalaryDataService mobile = new MobileSalaryDataService(view, PayslipExample.newDataService(model(RULES_SLIP_ID)));
        List<SalaryCardVO> masked = mobile.getSalaryCardList(true);
        SalaryCardDTO bank = masked.get(0).getCard();
        assertEquals("************2222", bank.getNumber());
        assertEquals("***商业银行", bank.getName());
        assertEquals("********Feng", bank.getAccountName());
        assertFalse(bank.getOpenEye());
        // The masked card offers an eye to reveal the values but starts closed.
        assertTrue(masked.get(0).getShowEye());
        assertEquals("现金收款", masked.get(1).getCard().getName());
        // Two masked reads give identical JSON, so masking is stable across calls.
        assertEquals(JSON.toJSONString(masked), JSON.toJSONString(mobile.getSalaryCardList(true)));
        // An unmasked read still returns the full number, so the earlier masking did not overwrite
        // the cached card.
        assertEquals("6217000011112222", mobile.getSalaryCardList(false).get(0).getCard().getNumber());

        for (String field : new String[]{"bankcardnum", "username", "bankdeposit"}) {
            PrivacyCenterServiceHelper.removeRule("hsbs_perbankcard", field);
        }
        // A new FormView has an empty page cache, so these cards are built again without any rules
        // rather than read from the masked cache.
        MobileSalaryDataService plain = new MobileSalaryDataService(new FormView(new FormShowParameter()),
                PayslipExample.newDataService(model(RULES_SLIP_ID)));
        List<SalaryCardVO> unmasked = plain.getSalaryCardList(true);
        // With no rule to apply, no eye is offered and the number is in full.
        assertFalse(unmasked.get(0).getShowEye());
        assertEquals("6217000011112222", unmasked.get(0).getCard().getNumber());
    }

    @Test
    public void pcMasksAmountsAndHidesTheEye() {
        PcSalaryDataService pc = new PcSalaryDataService(view, PayslipExample.newDataService(model(NEW_SLIP_ID)));
        // On PC, masking replaces every summary amount with "******" and blanks the currency sign.
        assertTrue(pc.getSummaryDetailList(true).stream().allMatch(sum -> "******".equals(sum.getPay()) && "".equals(sum.getCurrencySign())));
        for (SalaryDetailVO group : pc.getDetailDataList(true)) {
            assertEquals("******", group.getPay());
            assertTrue(group.getData().stream().allMatch(item -> "******".equals(item.getValue())));
        }
        SalaryCardVO card = pc.getSalaryCardList(true).get(0);
        assertEquals("******", card.getPay());
        // On PC, the card never offers an eye, whether or not values are masked.
        assertFalse(card.getShowEye());
        assertFalse(pc.getSalaryCardList(false).get(0).getShowEye());
    }

    @Test
    public void pageCacheRoundTripGivesTheSameLists() {
        // The first service computes all three lists and stores them in the view's page cache.
        MobileSalaryDataService first = new MobileSalaryDataService(view, PayslipExample.newDataService(model(NEW_SLIP_ID)));
        String summary = JSON.toJSONString(first.getSummaryDetailList());
        String detail = JSON.toJSONString(first.getDetailDataList());
        String cards = JSON.toJSONString(first.getSalaryCardList());

        // With no data service, every list can only come from the page cache filled above on the
        // same view.
        MobileSalaryDataService cached = new MobileSalaryDataService(view, null);
        assertEquals(summary, JSON.toJSONString(cached.getSummaryDetailList()));
        assertEquals(detail, JSON.toJSONString(cached.getDetailDataList()));
        assertEquals(cards, JSON.toJSONString(cached.getSalaryCardList()));
        cached.removeDataCache();
        // After removeDataCache, each list reads back empty, not null.
        assertTrue(cached.getSummaryDetailList().isEmpty());
        assertTrue(cached.getDetailDataList().isEmpty());
        assertTrue(cached.getSalaryCardList().isEmpty());
    }
}
