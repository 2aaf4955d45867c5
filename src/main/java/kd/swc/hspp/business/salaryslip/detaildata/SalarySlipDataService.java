/*
 * Builds the salary slip's display data from a salary structure and the layout of a slip view
 * version. analyzeSlipData walks the view's groups and their item rows and matches each row to a
 * salary item or to a biz, fetch or support item. An enum chosen by the item's show type decides
 * visibility and fills in values, and each group is then totalled in the calculation currency. The
 * resulting model is built on first use and cached, and the summary and detail lists are projected
 * from it. The card list is built separately from the payment flow records, with names looked up
 * from base data.
 */
package kd.swc.hspp.business.salaryslip.detaildata;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.dto.salary.IssueFlowInfoDTO;
import kd.swc.hsbp.common.dto.salary.SalaryItemInfoDTO;
import kd.swc.hsbp.common.dto.salary.item.BaseItemInfoDTO;
import kd.swc.hsbp.common.dto.salary.item.BizItemInfoDTO;
import kd.swc.hsbp.common.dto.salary.item.FetchItemInfoDTO;
import kd.swc.hsbp.common.dto.salary.item.SupportItemInfoDTO;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hspp.business.salaryslip.SalarySlipHelper;
import kd.swc.hspp.business.salaryslip.detaildata.builddata.BuildDataEnum;
import kd.swc.hspp.business.salaryslip.detaildata.builddata.BuildOtherItemDataEnum;
import kd.swc.hspp.business.salaryslip.pojo.SalaryCardTypeEnum;
import kd.swc.hspp.business.salaryslip.pojo.dto.SalaryCardDTO;
import kd.swc.hspp.business.salaryslip.pojo.dto.SalaryDetailItemDTO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryCardVO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryDetailVO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalarySumDetailVO;
import kd.swc.hspp.common.model.SalaryCalendarModel;
import kd.swc.hspp.common.model.SalarySlipDataGroupModel;
import kd.swc.hspp.common.model.SalarySlipDataItemSumModel;
import kd.swc.hspp.common.model.SalarySlipDataModel;

import org.apache.curator.shaded.com.google.common.collect.HashBasedTable;

public class SalarySlipDataService extends BaseSalarySlipDataService {
    /**
     * Slip layout with values, built lazily. It is shared by getSummaryDetailList and
     * getDetailDataList, so the view is parsed at most once per instance.
     */
    private SalarySlipDataModel dataModel;

    private SalarySlipDataModel getDataModel() {
        if (dataModel == null) {
            dataModel = analyzeSlipData();
        }
        return dataModel;
    }

    @Override
    public List<SalarySumDetailVO> getSummaryDetailList() {
        List<SalarySlipDataGroupModel> groupModelList = getDataModel().getSalarySlipDataGroupModelList();
        // Capacity leaves room for the two fixed entries, total and net, plus one per group.
        List<SalarySumDetailVO> salarySumDetailList = new ArrayList<>(groupModelList.size() + 2);
        SalaryCalendarModel salaryCalendarModel = getSalaryCalendarModel();
        BigDecimal totalSalary = salaryCalendarModel.getTotalSalary();
        BigDecimal netSalary = salaryCalendarModel.getNetSalary();
        String calSign = salaryCalendarModel.getCalSign();
        int scale = salaryCalendarModel.getScale();
        // The first two entries are always the total and net salary, in that order, with empty
        // captions. A null amount still yields an entry, showing "-" but marked as hidden.
        SalarySumDetailVO totalSumDetail = new SalarySumDetailVO("", getSalaryAmountOnly(totalSalary, scale));
        totalSumDetail.setCurrencySign(calSign);
        totalSumDetail.setShow(totalSalary != null);
        salarySumDetailList.add(totalSumDetail);

        SalarySumDetailVO netSumDetail = new SalarySumDetailVO("", getSalaryAmountOnly(netSalary, scale));
        netSumDetail.setCurrencySign(calSign);
        netSumDetail.setShow(netSalary != null);
        salarySumDetailList.add(netSumDetail);
        groupModelList.forEach(groupModel -> {
            Boolean summary = groupModel.getSummary();
            Boolean topShow = groupModel.getTopShow();
            // Only groups flagged both to sum and to show the total at top, and holding at least
            // one kept item, add an entry. Its value is the group's first show value, or "-" when
            // the group has none. Both flags are unboxed here.
            if (summary && topShow && groupModel.getSalarySlipDataItemSumModelList().size() > 0) {
                String pay = groupModel.getShowValueList().size() > 0 ? groupModel.getShowValueList().get(0) : "-";
                SalarySumDetailVO sumDetail = new SalarySumDetailVO(groupModel.getCaption(), pay);
                sumDetail.setCurrencySign(groupModel.getCurrencySignOne());
                sumDetail.setShow(Boolean.TRUE);
                salarySumDetailList.add(sumDetail);
            }
        });
        return salarySumDetailList;
    }

    @Override
    public List<SalaryDetailVO> getDetailDataList() {
        List<SalarySlipDataGroupModel> groupModelList = getDataModel().getSalarySlipDataGroupModelList();
        List<SalaryDetailVO> salaryDetailVOList = new ArrayList<>(groupModelList.size());
        groupModelList.forEach(group -> {
            SalaryDetailVO detailVO = new SalaryDetailVO();
            detailVO.setName(group.getCaption());
            List<String> showValueList = group.getShowValueList();
            // The group's own amount is filled only when summary is on and a show value exists.
            // Otherwise pay stays empty and the sign stays empty too, which is the case the PC
            // decorator checks before masking a group total.
            String pay = group.getSummary() && showValueList.size() > 0 ? showValueList.get(0) : "";
            detailVO.setPay(pay);
            detailVO.setCurrencySign(SWCStringUtils.isNotEmpty(pay) ? group.getCurrencySignOne() : "");
            List<SalaryDetailItemDTO> salaryDetailItemList = new ArrayList<>(10);
            group.getSalarySlipDataItemSumModelList().forEach(itemSum -> {
                SalaryDetailItemDTO salaryDetailItemDTO = new SalaryDetailItemDTO();
                salaryDetailItemDTO.setName(itemSum.getCaption());
                salaryDetailItemDTO.setType(itemSum.getShowType());
                List<String> slipDataValList = itemSum.getShowValueList();
                // Only the first show value and sign are used. An item with no show value is still
                // listed, with its value and sign left unset.
                if (slipDataValList != null && !slipDataValList.isEmpty()) {
                    salaryDetailItemDTO.setValue(slipDataValList.get(0));
                    salaryDetailItemDTO.setCurrencySign(itemSum.getCurrencySignOne());
                }
                salaryDetailItemList.add(salaryDetailItemDTO);
            });
            detailVO.setData(salaryDetailItemList);
            salaryDetailVOList.add(detailVO);
        });
        return salaryDetailVOList;
    }

    @Override
    public JSONObject getSalaryCardCommonUrl(Boolean mustBankCard) {
        return null;
    }

    @Override
    public List<SalaryCardVO> getSalaryCardList() {
        // When the calendar turns pay flow display off, an empty list is returned before any query
        // runs.
        if (!getSalaryCalendarModel().getShowPayFlow()) {
            return new ArrayList<>(10);
        }
        List<IssueFlowInfoDTO> issueFlowInfoDTOList = getStructureSalaryDTO().getIssueFlowInfoDTOList();
        // Bank names, payroll account relation names and currency signs are each fetched in one
        // batched query keyed by id, so the loop below only does map lookups. Ids missing from the
        // base data fall back to an empty string.
        Map<Long, String> beBankMap = getBaseDataPropMapById("bd_bebank", "name",
                issueFlowInfoDTOList.stream().map(IssueFlowInfoDTO::getBeBankId).collect(Collectors.toSet()));
        Map<Long, String> relationMap = getBaseDataPropMapById("hbss_payrollacrelation", "name",
                issueFlowInfoDTOList.stream().map(IssueFlowInfoDTO::getPayRollacrelId).collect(Collectors.toSet()));

        Map<Long, String> currencyMap = getBaseDataPropMapById("bd_currency", "sign",
                issueFlowInfoDTOList.stream().map(IssueFlowInfoDTO::getPayCurrencyId).collect(Collectors.toSet()));
        String userName = RequestContext.get().getUserName();
        List<SalaryCardVO> salaryCardList = new ArrayList<>(issueFlowInfoDTOList.size());
        issueFlowInfoDTOList.forEach(info -> {
            Boolean mustBankCard = info.getMustBankCard();
            SalaryCardVO salaryCardVO = new SalaryCardVO();
            salaryCardVO.setCurrencySign(currencyMap.getOrDefault(info.getPayCurrencyId(), ""));
            salaryCardVO.setPay(SalarySlipHelper.fmtMicrometer(info.getPayAmount()));
            salaryCardVO.setShowEye(Boolean.TRUE);
            SalaryCardDTO card = new SalaryCardDTO();
            // Each card gets a fresh random id, so the same flow produces different ids on
            // different calls.
            card.setId(UUID.randomUUID().toString());
            card.setOpenEye(Boolean.TRUE);
            // Bank payments take the relation, receiver name, account number and bank name from
            // the flow. Cash payments use a fixed relation text, a fixed name text, the current
            // user's name and an empty number. mustBankCard is unboxed here.
            if (mustBankCard) {
                salaryCardVO.setType(SalaryCardTypeEnum.BANK_TYPE.getType());
                String bankName = beBankMap.getOrDefault(info.getBeBankId(), "");
                card.setRelation(relationMap.getOrDefault(info.getPayRollacrelId(), ""));
                card.setAccountName(info.getReceiverName());
                card.setNumber(info.getBankAccount());
                card.setName(bankName);
                salaryCardVO.setCard(card);
            } else {
                salaryCardVO.setType(SalaryCardTypeEnum.CASH_TYPE.getType());
                salaryCardVO.setCard(card);
                card.setRelation(ResManager.loadKDString("本人", "SalarySlipDataService_0", "swc-hspp-business"));
                card.setAccountName(userName);
                card.setNumber("");
                card.setName(ResManager.loadKDString("现金收款", "SalarySlipDataService_1", "swc-hspp-business"));
            }

            salaryCardList.add(salaryCardVO);
        });
        return salaryCardList;
    }

    /**
     * 获取薪酬项目信息
     */
    private Map<Long, SalaryItemInfoDTO> getSalaryItemMap() {
        List<SalaryItemInfoDTO> salaryItemInfoList = getStructureSalaryDTO().getSalaryItemInfoDTOList();
        // When salary item ids repeat, the first DTO is kept.
        Map<Long, SalaryItemInfoDTO> salaryItemInfoMap = salaryItemInfoList.stream().collect(Collectors.toMap(SalaryItemInfoDTO::getSalaryItemId, data -> data, (o1, o2) -> o1));
        QFilter itemFilter = new QFilter("id", "in", salaryItemInfoMap.keySet());
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_salaryitem");
        DynamicObject[] itemObjects = helper.queryOriginalArray("id,number,name,ispayoutitem,datatype.showtype", new QFilter[]{itemFilter});
        Map<Long, DynamicObject> itemMap = new HashMap<>(16);
        for (DynamicObject salaryItem : itemObjects) {
            itemMap.put(salaryItem.getLong("id"), salaryItem);
        }
        // Show types read from the item's data type are written into the DTOs in place. Because
        // the map holds these same objects, its values carry the show type too. Items the query
        // did not return keep whatever show type they already had.
        salaryItemInfoList.forEach(salaryItemInfo -> {
            DynamicObject salaryItemDy = itemMap.get(salaryItemInfo.getSalaryItemId());
            if (salaryItemDy != null) {
                salaryItemInfo.setShowType(salaryItemDy.getString("datatype.showtype"));
            }
        });
        return salaryItemInfoMap;
    }

    /**
     * Indexes the structure's biz, fetch and support items by entity name and item id, matching
     * the itemcategory values stored on view rows. A null list is skipped. A later item with the
     * same id in the same category replaces the earlier one.
     */
    private HashBasedTable<String, Long, BaseItemInfoDTO> getItemTable() {
        List<BizItemInfoDTO> bizItemInfoList = getStructureSalaryDTO().getBizItemInfoDTOList();
        List<FetchItemInfoDTO> fetchItemInfoList = getStructureSalaryDTO().getFetchItemInfoDTOList();
        List<SupportItemInfoDTO> supportItemInfoList = getStructureSalaryDTO().getSupportItemInfoDTOList();
        HashBasedTable<String, Long, BaseItemInfoDTO> itemTable = HashBasedTable.create();
        if (bizItemInfoList != null) {
            bizItemInfoList.forEach(item -> itemTable.put("hsbs_bizitem", item.getItemId(), item));
        }
        if (fetchItemInfoList != null) {
            fetchItemInfoList.forEach(item -> itemTable.put("hsbs_fetchitem", item.getItemId(), item));
        }
        if (supportItemInfoList != null) {
            supportItemInfoList.forEach(item -> itemTable.put("hsbs_supportitem", item.getItemId(), item));
        }
        return itemTable;
    }

    /**
     * 解析工资条版面模型
     */
    private SalarySlipDataModel analyzeSlipData() {
        SalaryCalendarModel salaryCalendarModel = getSalaryCalendarModel();
        String calSign = salaryCalendarModel.getCalSign();
        int scale = salaryCalendarModel.getScale();
        Long calCurrencyId = salaryCalendarModel.getCalCurrencyId();
        Map<Long, SalaryItemInfoDTO> salaryItemMap = getSalaryItemMap();
        HashBasedTable<String, Long, BaseItemInfoDTO> itemOtherTable = getItemTable();
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_salaryslipview");
        // The view version comes from the calendar model. Groups keep the view's entry order, and
        // items keep the sub-entry order.
        DynamicObject slipViewV = helper.queryOne(salaryCalendarModel.getSalarySlipViewVersionId());
        DynamicObjectCollection entryEntitys = slipViewV.getDynamicObjectCollection("entryentity");
        List<SalarySlipDataGroupModel> groupModelList = new ArrayList<>(entryEntitys.size());
        for (DynamicObject entryEntity : entryEntitys) {
            // 分组列名称
            String displayName = entryEntity.getString("groupdisplayname");
            // 显示合计
            boolean summary = entryEntity.getBoolean("isautoendsummary");
            // 合计显示
            boolean topShow = entryEntity.getBoolean("isautoendtopshow");
            SalarySlipDataGroupModel groupModel = new SalarySlipDataGroupModel();
            groupModel.setKey(entryEntity.getString("id"));
            groupModel.setCaption(displayName);
            groupModel.setSummary(summary);
            groupModel.setTopShow(topShow);
            groupModel.setEncryptLab(Boolean.FALSE);
            DynamicObjectCollection subEntryEntitys = entryEntity.getDynamicObjectCollection("subentryentity");
            for (DynamicObject subEntryEntity : subEntryEntitys) {
                // 显示空值
                boolean emptyDisplay = subEntryEntity.getBoolean("isemptydisplay");
                // 项目别名
                String itemDisplayName = subEntryEntity.getString("itemdisplayname");
                // 值为0且不显示
                boolean zeroDisplay = subEntryEntity.getBoolean("iszerodisplay");
                // 项目类型
                String itemCategory = subEntryEntity.getString("itemcategory");
                // 项目id
                Long itemKey = subEntryEntity.getLong("item.id");
                SalarySlipDataItemSumModel itemSumModel = new SalarySlipDataItemSumModel();
                itemSumModel.setKey(subEntryEntity.getString("id"));
                itemSumModel.setCaption(itemDisplayName);
                itemSumModel.setEmptyDisplay(emptyDisplay);
                itemSumModel.setZeroDisplay(zeroDisplay);
                itemSumModel.setEncryptLab(Boolean.FALSE);
                // Rows of category hsbs_salaryitem are resolved against the salary item map; every
                // other category is resolved against the item table. When no matching item exists,
                // the row is kept showing "-" only if emptyDisplay is on, and is dropped
                // otherwise.
                if ("hsbs_salaryitem".equals(itemCategory)) {
                    SalaryItemInfoDTO salaryItemInfoDTO = salaryItemMap.get(itemKey);
                    if (salaryItemInfoDTO == null) {
                        if (emptyDisplay) {
                            itemSumModel.addShowValueList("-");
                            groupModel.addSalarySlipDataItemSumModelList(itemSumModel);
                        }

                        continue;
                    }
                    String showType = salaryItemInfoDTO.getShowType();
                    itemSumModel.setShowType(showType);
                    // The enum chosen by show type first decides visibility from the empty and
                    // zero flags and the item data, storing the result on itemSumModel. Only
                    // visible rows are built and added. exec also receives the group, so it can
                    // record values there.
                    BuildDataEnum buildDataEnum = BuildDataEnum.getBuildDataEnum(showType);
                    buildDataEnum.isShow(emptyDisplay, zeroDisplay, itemSumModel, salaryItemInfoDTO);
                    if (itemSumModel.getShow()) {
                        buildDataEnum.exec(groupModel, itemSumModel, salaryItemInfoDTO, calSign, scale);
                        groupModel.addSalarySlipDataItemSumModelList(itemSumModel);
                    }
                } else {
                    BaseItemInfoDTO itemInfo = itemOtherTable.get(itemCategory, itemKey);
                    if (itemInfo == null) {
                        if (emptyDisplay) {
                            itemSumModel.addShowValueList("-");
                            groupModel.addSalarySlipDataItemSumModelList(itemSumModel);
                        }
                        continue;
                    }
                    String showType = itemInfo.getShowType();
                    itemSumModel.setShowType(showType);
                    BuildOtherItemDataEnum buildOtherItemDataEnum = BuildOtherItemDataEnum.getBuildDataEnum(showType);
                    buildOtherItemDataEnum.isShow(emptyDisplay, zeroDisplay, itemSumModel, itemInfo);
                    if (itemSumModel.getShow()) {
                        buildOtherItemDataEnum.exec(groupModel, itemSumModel, itemInfo, calSign, scale);
                        groupModel.addSalarySlipDataItemSumModelList(itemSumModel);
                    }
                }
            }
            // Only the amount in the calculation currency becomes the group total. It is rounded
            // half up to the calendar scale before formatting; for example, 1234.567 at scale 2
            // becomes 1234.57. A group with no amount in that currency gets no show value or sign.
            BigDecimal sum = groupModel.getCurrencyAmountMap().get(calCurrencyId);
            if (sum != null) {
                sum = sum.setScale(scale, RoundingMode.HALF_UP);
                String sumAmount = SalarySlipHelper.fmtMicrometer(sum.toPlainString());
                groupModel.addShowValueList(sumAmount);
                groupModel.addCurrencySign(calSign);
            }
            // A group whose rows were all hidden or dropped is left out entirely, so neither the
            // summary nor the detail list ever shows an empty group.
            if (groupModel.getSalarySlipDataItemSumModelList().size() > 0) {
                groupModelList.add(groupModel);
            }
        }
        SalarySlipDataModel dataModel = new SalarySlipDataModel();
        dataModel.setSalarySlipDataGroupModelList(groupModelList);
        return dataModel;
    }

    /**
     * 获取基础数据的属性值
     *
     * @param baseDataName 基础数据标识
     * @param selectField  查询字段
     * @param idSet        基础数据ID集合
     */
    private Map<Long, String> getBaseDataPropMapById(String baseDataName, String selectField, Set<Long> idSet) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(baseDataName);
        QFilter filter = new QFilter("id", "in", idSet);
        DynamicObjectCollection collection = helper.queryOriginalCollection("id," + selectField, new QFilter[]{filter});
        // Maps each id to the selected field read as a string. Ids with no base data record have
        // no entry, which callers cover with getOrDefault.
        return collection.stream().collect(Collectors.toMap((data -> data.getLong("id")), (data -> data.getString(selectField))));
    }

    private String getSalaryAmountOnly(BigDecimal salaryAmount, int scale) {
        // A missing amount shows as "-". Otherwise it is rounded half up to the scale (for
        // example, 2.345 at scale 2 gives 2.35) and written without an exponent before formatting.
        if (salaryAmount == null) {
            return "-";
        }
        BigDecimal decimal = salaryAmount.setScale(scale, RoundingMode.HALF_UP);
        return SalarySlipHelper.fmtMicrometer(decimal.toPlainString());
    }
}
