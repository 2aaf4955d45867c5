/*
 * Abstract base for services that build one payslip's summary, detail and pay cards. It holds the
 * payslip's SalaryCalendarModel, set by the caller, and loads the payslip's detail once: the
 * hspp_salaryslipdetail row whose encrykey is the model's encrypt key, decrypted with the model's
 * encryption settings and uncompressed when compressed.
 */
package kd.swc.hspp.business.salaryslip.detaildata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.encrypt.util.CompressUtils;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.dto.salary.StructureSalaryDTO;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hspp.business.salaryslip.SalarySlipHelper;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryCardVO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryDetailVO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalarySumDetailVO;
import kd.swc.hspp.common.model.SalaryCalendarModel;
import kd.swc.hspp.common.model.SalarySlipEncryModel;

/**
 * 获取工资条明细数据的抽象类
 */
public abstract class BaseSalarySlipDataService {

    /** 工资条月历数据 */
    private SalaryCalendarModel salaryCalendarModel;

    /** 工资条明细数据 */
    private StructureSalaryDTO structureSalaryDTO;

    public SalaryCalendarModel getSalaryCalendarModel() {
        return salaryCalendarModel;
    }

    public void setSalaryCalendarModel(SalaryCalendarModel salaryCalendarModel) {
        this.salaryCalendarModel = salaryCalendarModel;
    }

    /**
     * 获取工资条明细数据; a payslip without a detail row gives an empty StructureSalaryDTO.
     */
    public StructureSalaryDTO getStructureSalaryDTO() {
        if (structureSalaryDTO != null) {
            return structureSalaryDTO;
        }
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hspp_salaryslipdetail");
        DynamicObject slipObject = helper.queryOne("encrykey,salaryslipdata",
                new QFilter[]{new QFilter("encrykey", QCP.equals, salaryCalendarModel.getEncryptKey())});
        String slipData = slipObject == null ? null : slipObject.getString("salaryslipdata");
        if (SWCStringUtils.isNotEmpty(slipData)) {
            SalarySlipEncryModel encryModel = salaryCalendarModel.getSalarySlipEncryModel();
            slipData = SalarySlipHelper.decode(SalarySlipHelper.getEncryptService(encryModel.getEncryptLevel(),
                    encryModel.getEncryptType()), encryModel.getSecretKeyList(), slipData);
            slipData = encryModel.getCompress() ? CompressUtils.uncompress(slipData) : slipData;
        }
        structureSalaryDTO = SWCStringUtils.isNotEmpty(slipData) ? JSON.parseObject(slipData, StructureSalaryDTO.class)
                : new StructureSalaryDTO();
        return structureSalaryDTO;
    }

    /**
     * 获取汇总摘要数据
     */
    public abstract List<SalarySumDetailVO> getSummaryDetailList();

    /**
     * 获取明细数据
     */
    public abstract List<SalaryDetailVO> getDetailDataList();

    /**
     * 获取工资卡数据
     */
    public abstract List<SalaryCardVO> getSalaryCardList();

    /**
     * 获取工资卡默认的背景图和logo
     *
     * @param mustBankCard 是否银行卡
     */
    public abstract JSONObject getSalaryCardCommonUrl(Boolean mustBankCard);
}
