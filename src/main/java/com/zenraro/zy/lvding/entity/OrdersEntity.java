/*
 * Carries one order record as plain mutable data, with each private field read and written through
 * a getter and setter that do no validation or side effects. The record spans applicant and
 * shipping details, amounts, the staff names tied to the order, courier data, state codes and
 * audit fields. Most reference fields start null, while the responsibility, creator, director,
 * audit, reconciliation, depot, update and realName fields start as empty strings and the counters
 * start at 0. Two accessor pairs take and return Long while their fields are primitive long, so
 * values are boxed and unboxed on every call.
 */
package com.zenraro.zy.lvding.entity;

public class OrdersEntity {
    //订单ID
    private String orderId;
    //订单类型
    private String orderType;
    //申报产品ID
    private long goodsTypeId;
    //申报编号
    private String applicantCode;
    //申请公司
    private String applicantNameCn;
    //公司联系人
    private String applicantContactPersonCn;
    //收件人
    private String sendTo;
    //省份
    private String sendProvince;
    //城市
    private String sendCity;
    //具体地址
    private String sendAddr;
    //电话
    private String sendTel;
    //备注
    private String sendRemark;
    //总金额或积分
    private double orderTotal;
    //付费明细
    private String payDetail;
    //所属分公司ID
    private long areaId;
    //营销总监用户名
    private String marketingDirectorUserName;
    //营销总监中文名
    private String marketingDirectorCn;
    //业务经理名字
    private String businessManagerName;
    //业务经理身份证号码
    private String businessManagerIdCard;
    //拓展名字
    private String trailblazerName;
    //拓展身份证号码
    private String trailblazerIdCard;
    //CEO用户名
    private String ceoUserName;
    //CEO中文名
    private String ceoNameCn;
    //财务用户名
    private String financialUserName;
    //财务中文名
    private String financialNameCn;
    //物流用户名
    private String logisticsUserName;
    //物流中文名
    private String logisticsNameCn;
    /**
     * A long kept apart from orderNumber further down; the two are separate fields and nothing in
     * this class keeps them in step. Starts at 0.
     */
    private long orderNum;
    //订单状态
    private long orderState;
    //快递公司
    private String kdgs;
    //快递单号
    private String kdCode;
    //订单内部备注
    private String orderRemark;
    //客户备注
    private String customRemark;
    //订单生成时间
    private String addTime;
    //订单最后状态
    private long lastState;
    //订单ID
    private long id;
    //订单名
    private String orderName;
    //关联业务ID
    private long relevanceId;
    //关联业务（0：主、1：子)
    private long primary_secondary;
    //订单表示图片
    private String indentImg;
    //订单生成人
    private String indentPerson;
    //发货日期
    private String sendDate;
    //订单当前所在岗位
    private String postName = "";
    //订单当前责任人
    private String ascriptionPersonUserName = "";
    /**
     * Real-name partner of ascriptionPersonUserName; the two are set separately, so keeping them
     * matched is up to the caller. Starts as an empty string.
     */
    private String ascriptionPersonRealName = "";
    //订单最后责任人
    private String lastAscriptionPersonUserName = "";
    /**
     * Starts empty like its user-name partner above, so a record with no previous holder reads ""
     * in both rather than null.
     */
    private String lastAscriptionPersonRealName = "";
    //订单生成人
    private String createUserName = "";
    /**
     * Empty by default and paired with createUserName; indentPerson is a separate field and no
     * link between them is enforced here.
     */
    private String createRealName = "";
    //总监用户名
    private String director = "";
    //总监姓名
    private String directorRealName = "";
    /**
     * The o_ audit fields start at 0 or an empty string, so they read as non-null before any
     * setter runs; note that an audit step of 0 looks the same as one never set.
     */
    private long o_auditPost = 0;//审核部门
    private int o_auditStep = 0;//审核步骤
    /**
     * One string, not a list; any separator between the entries inside it comes from whoever sets
     * it.
     */
    private String o_auditOrList = "";//审核人列表
    private String o_auditTask = "";//审核任务
    /**
     * Defaults to an empty string, so getReconciliation returns "" rather than null until
     * something is stored.
     */
    private String reconciliation = "";//对账单
    private String deliverDepot = "";//发货仓库
    /**
     * Unlike the fields around it, this one has no initializer, so it stays null until
     * setOrderFormState is called.
     */
    private String orderFormState;

    /**
     * Starts at 0; nothing in this class increments it, so any count change must be read, computed
     * and written back by the caller.
     */
    private int exportCount = 0;
    /**
     * Starts at 0 and is independent of orderNum above; setting one does not change the other.
     */
    private long orderNumber = 0 ;

    /**
     * Empty string by default; whatever text the caller stores is returned unchanged, with no
     * trimming or length limit.
     */
    private String updateContent = "";
    /**
     * A second double amount beside orderTotal; neither is computed from the other in this class,
     * and both start at 0.
     */
    private double orderTotalOne = 0;
    /**
     * Starts at 0, so a reward id of 0 cannot be told apart from one never set.
     */
    private long rewardId = 0;

    public long getRewardId() {
        return rewardId;
    }

    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }

    public String getDirectorRealName() {
        return directorRealName;
    }

    public void setDirectorRealName(String directorRealName) {
        this.directorRealName = directorRealName;
    }

    /**
     * Declared among the methods rather than with the other fields, and initialized to an empty
     * string, so getRealName returns "" until set.
     */
    private String realName = "";

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public double getOrderTotalOne() {
        return orderTotalOne;
    }

    public void setOrderTotalOne(double orderTotalOne) {
        this.orderTotalOne = orderTotalOne;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public long getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(long orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getExportCount() {
        return exportCount;
    }

    public void setExportCount(int exportCount) {
        this.exportCount = exportCount;
    }

    public String getAscriptionPersonUserName() {
        return ascriptionPersonUserName;
    }

    public void setAscriptionPersonUserName(String ascriptionPersonUserName) {
        this.ascriptionPersonUserName = ascriptionPersonUserName;
    }

    public String getAscriptionPersonRealName() {
        return ascriptionPersonRealName;
    }

    public void setAscriptionPersonRealName(String ascriptionPersonRealName) {
        this.ascriptionPersonRealName = ascriptionPersonRealName;
    }

    public String getLastAscriptionPersonUserName() {
        return lastAscriptionPersonUserName;
    }

    public void setLastAscriptionPersonUserName(String lastAscriptionPersonUserName) {
        this.lastAscriptionPersonUserName = lastAscriptionPersonUserName;
    }

    public String getLastAscriptionPersonRealName() {
        return lastAscriptionPersonRealName;
    }

    public void setLastAscriptionPersonRealName(String lastAscriptionPersonRealName) {
        this.lastAscriptionPersonRealName = lastAscriptionPersonRealName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getDeliverDepot() {
        return deliverDepot;
    }

    public void setDeliverDepot(String deliverDepot) {
        this.deliverDepot = deliverDepot;
    }

    public String getReconciliation() {
        return reconciliation;
    }

    public void setReconciliation(String reconciliation) {
        this.reconciliation = reconciliation;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getCreateRealName() {
        return createRealName;
    }

    public void setCreateRealName(String createRealName) {
        this.createRealName = createRealName;
    }

    public long getO_auditPost() {
        return o_auditPost;
    }

    public void setO_auditPost(long o_auditPost) {
        this.o_auditPost = o_auditPost;
    }

    public int getO_auditStep() {
        return o_auditStep;
    }

    public void setO_auditStep(int o_auditStep) {
        this.o_auditStep = o_auditStep;
    }

    public String getO_auditOrList() {
        return o_auditOrList;
    }

    public void setO_auditOrList(String o_auditOrList) {
        this.o_auditOrList = o_auditOrList;
    }

    public String getO_auditTask() {
        return o_auditTask;
    }

    public void setO_auditTask(String o_auditTask) {
        this.o_auditTask = o_auditTask;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public long getGoodsTypeId() {
        return goodsTypeId;
    }

    public void setGoodsTypeId(long goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
    }

    public String getApplicantCode() {
        return applicantCode;
    }

    public void setApplicantCode(String applicantCode) {
        this.applicantCode = applicantCode;
    }

    public String getApplicantNameCn() {
        return applicantNameCn;
    }

    public void setApplicantNameCn(String applicantNameCn) {
        this.applicantNameCn = applicantNameCn;
    }

    public String getApplicantContactPersonCn() {
        return applicantContactPersonCn;
    }

    public void setApplicantContactPersonCn(String applicantContactPersonCn) {
        this.applicantContactPersonCn = applicantContactPersonCn;
    }

    /**
     * The shipping fields are separate strings; no address is assembled or checked from them here.
     */
    public String getSendTo() {
        return sendTo;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public String getSendProvince() {
        return sendProvince;
    }

    public void setSendProvince(String sendProvince) {
        this.sendProvince = sendProvince;
    }

    public String getSendCity() {
        return sendCity;
    }

    public void setSendCity(String sendCity) {
        this.sendCity = sendCity;
    }

    public String getSendAddr() {
        return sendAddr;
    }

    public void setSendAddr(String sendAddr) {
        this.sendAddr = sendAddr;
    }

    public String getSendTel() {
        return sendTel;
    }

    public void setSendTel(String sendTel) {
        this.sendTel = sendTel;
    }

    public String getSendRemark() {
        return sendRemark;
    }

    public void setSendRemark(String sendRemark) {
        this.sendRemark = sendRemark;
    }

    /**
     * No rounding or scale is applied in either direction; the double is stored and returned as
     * is, whether it holds an amount or points.
     */
    public double getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(double orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getPayDetail() {
        return payDetail;
    }

    public void setPayDetail(String payDetail) {
        this.payDetail = payDetail;
    }

    /**
     * Starts at 0; the setter accepts any long and does not check it against any known area.
     */
    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String getMarketingDirectorUserName() {
        return marketingDirectorUserName;
    }

    public void setMarketingDirectorUserName(String marketingDirectorUserName) {
        this.marketingDirectorUserName = marketingDirectorUserName;
    }

    public String getMarketingDirectorCn() {
        return marketingDirectorCn;
    }

    public void setMarketingDirectorCn(String marketingDirectorCn) {
        this.marketingDirectorCn = marketingDirectorCn;
    }

    public String getBusinessManagerName() {
        return businessManagerName;
    }

    public void setBusinessManagerName(String businessManagerName) {
        this.businessManagerName = businessManagerName;
    }

    /**
     * Stored as a plain string with no length or format check, so any text the caller passes is
     * kept.
     */
    public String getBusinessManagerIdCard() {
        return businessManagerIdCard;
    }

    public void setBusinessManagerIdCard(String businessManagerIdCard) {
        this.businessManagerIdCard = businessManagerIdCard;
    }

    public String getTrailblazerName() {
        return trailblazerName;
    }

    public void setTrailblazerName(String trailblazerName) {
        this.trailblazerName = trailblazerName;
    }

    public String getTrailblazerIdCard() {
        return trailblazerIdCard;
    }

    public void setTrailblazerIdCard(String trailblazerIdCard) {
        this.trailblazerIdCard = trailblazerIdCard;
    }

    public String getCeoUserName() {
        return ceoUserName;
    }

    public void setCeoUserName(String ceoUserName) {
        this.ceoUserName = ceoUserName;
    }

    public String getCeoNameCn() {
        return ceoNameCn;
    }

    public void setCeoNameCn(String ceoNameCn) {
        this.ceoNameCn = ceoNameCn;
    }

    public String getFinancialUserName() {
        return financialUserName;
    }

    public void setFinancialUserName(String financialUserName) {
        this.financialUserName = financialUserName;
    }

    public String getFinancialNameCn() {
        return financialNameCn;
    }

    public void setFinancialNameCn(String financialNameCn) {
        this.financialNameCn = financialNameCn;
    }

    public String getLogisticsUserName() {
        return logisticsUserName;
    }

    public void setLogisticsUserName(String logisticsUserName) {
        this.logisticsUserName = logisticsUserName;
    }

    public String getLogisticsNameCn() {
        return logisticsNameCn;
    }

    public void setLogisticsNameCn(String logisticsNameCn) {
        this.logisticsNameCn = logisticsNameCn;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * A numeric state code; no transition rules live here, so any value may replace any other, and
     * lastState is not updated by this setter.
     */
    public long getOrderState() {
        return orderState;
    }

    public void setOrderState(long orderState) {
        this.orderState = orderState;
    }

    /**
     * Stored alongside kdCode but not checked against it; either may be null while the other is
     * set.
     */
    public String getKdgs() {
        return kdgs;
    }

    public void setKdgs(String kdgs) {
        this.kdgs = kdgs;
    }

    public String getKdCode() {
        return kdCode;
    }

    public void setKdCode(String kdCode) {
        this.kdCode = kdCode;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getCustomRemark() {
        return customRemark;
    }

    public void setCustomRemark(String customRemark) {
        this.customRemark = customRemark;
    }

    /**
     * Creation time kept as text; it is never parsed here, so its format is whatever the caller
     * supplies.
     */
    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public long getLastState() {
        return lastState;
    }

    public void setLastState(long lastState) {
        this.lastState = lastState;
    }

    /**
     * Numeric id, separate from the String orderId; both exist and nothing here keeps them
     * consistent.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    /**
     * The field is a primitive long, so the result is auto-boxed and is never null; an unset field
     * reads back as 0.
     */
    public Long getRelevanceId() {
        return relevanceId;
    }

    /**
     * Takes a Long but stores into a primitive long, so passing null throws NullPointerException
     * during unboxing, while setRelevanceId(5L) simply stores 5.
     */
    public void setRelevanceId(Long relevanceId) {
        this.relevanceId = relevanceId;
    }

    /**
     * Boxed from the primitive field, so 0 comes back both for the main case and when the field
     * was never set.
     */
    public Long getPrimary_secondary() {
        return primary_secondary;
    }

    /**
     * Unboxes like setRelevanceId, so null throws NullPointerException; no check limits the value
     * to 0 or 1, so 2 is stored as is.
     */
    public void setPrimary_secondary(Long primary_secondary) {
        this.primary_secondary = primary_secondary;
    }

    public String getIndentImg() {
        return indentImg;
    }

    public void setIndentImg(String indentImg) {
        this.indentImg = indentImg;
    }

    public String getIndentPerson() {
        return indentPerson;
    }

    public void setIndentPerson(String indentPerson) {
        this.indentPerson = indentPerson;
    }

    /**
     * Shipping date kept as a string, independent of addTime; no ordering between the two is
     * checked.
     */
    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    /**
     * Returns null until setOrderFormState runs, since this field has no initializer.
     */
    public String getOrderFormState() {
        return orderFormState;
    }

    public void setOrderFormState(String orderFormState) {
        this.orderFormState = orderFormState;
    }
}
