/*
 * Carries one contract record as plain mutable data, with each private field read and written
 * through a matching getter and setter that do no checks, conversion or side effects. Times,
 * document fields and state values are all kept as unparsed strings, so their format is set by
 * whichever code fills them. Reference fields start null and numeric fields start at 0, except the
 * four c_ audit fields, which have explicit starting values of 0 or an empty string. Instances
 * share no state and need no particular call order.
 */
package com.zenraro.zy.lvding.entity;

public class ContractEntity {
    /**
     * Numeric key of the contract; it reads 0 until setContractId is called, because a primitive
     * long has no null state.
     */
    private long contractId;
    //合同编号
    private String contractNum;

    /**
     * No set of allowed values is enforced here; any string, including null, is stored exactly as
     * given.
     */
    private String orderFormState;
    //开始时间
    private String startTime;
    //结束时间
    private String endTime;
    /**
     * Creation time held as a string; this class never parses it, so its format depends on whoever
     * sets it.
     */
    private String addTime;
    //是否有效
    private int isValid;
    private String contractEnclosure;
    //营业执照
    private String businessLicense;
    //法人身份证扫描件
    private String idPositive;
    /**
     * Paired with idPositive above, but each holds its own string and neither setter touches the
     * other.
     */
    private String idInverse;
    //法人承诺书
    private String promiseBook;
    //申请公司名称
    private String nameCn;
    private String orderForm;
    /**
     * Numeric link to a contract type; contractTypeName below is a separate field and is not
     * derived from this id here.
     */
    private long contractTypeId;

    //合同类型名称
    private String contractTypeName;
    //模板文档
    private String modeDoc;
    /**
     * Stored independently of the other document fields, with no link or presence check between
     * them.
     */
    private String agentPositive;
    private String agentInverse;
    private String entrustBook;
    private String statusStatement;
    /**
     * Starts at 0, so an applicant id of 0 cannot be told apart from one that was never set.
     */
    private long applicantId;
    private String batch;
    private String userName;
    private String prefix;
    /**
     * An int whose unit is not fixed by this class; the setter accepts any value, including 0 or
     * negatives.
     */
    private int expiryDate;
    private String approveState;
    private String others;

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public long getContractId() {
        return contractId;
    }

    public void setContractId(long contractId) {
        this.contractId = contractId;
    }

    public String getContractNum() {
        return contractNum;
    }

    public void setContractNum(String contractNum) {
        this.contractNum = contractNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public String getContractEnclosure() {
        return contractEnclosure;
    }

    public void setContractEnclosure(String contractEnclosure) {
        this.contractEnclosure = contractEnclosure;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getIdPositive() {
        return idPositive;
    }

    public void setIdPositive(String idPositive) {
        this.idPositive = idPositive;
    }

    public String getIdInverse() {
        return idInverse;
    }

    public void setIdInverse(String idInverse) {
        this.idInverse = idInverse;
    }

    public String getPromiseBook() {
        return promiseBook;
    }

    public void setPromiseBook(String promiseBook) {
        this.promiseBook = promiseBook;
    }

    public String getOrderForm() {
        return orderForm;
    }

    public void setOrderForm(String orderForm) {
        this.orderForm = orderForm;
    }

    public String getAgentPositive() {
        return agentPositive;
    }

    public void setAgentPositive(String agentPositive) {
        this.agentPositive = agentPositive;
    }

    public String getAgentInverse() {
        return agentInverse;
    }

    public void setAgentInverse(String agentInverse) {
        this.agentInverse = agentInverse;
    }

    public String getEntrustBook() {
        return entrustBook;
    }

    public void setEntrustBook(String entrustBook) {
        this.entrustBook = entrustBook;
    }

    public String getStatusStatement() {
        return statusStatement;
    }

    public void setStatusStatement(String statusStatement) {
        this.statusStatement = statusStatement;
    }

    public long getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(long applicantId) {
        this.applicantId = applicantId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getModeDoc() {
        return modeDoc;
    }

    public void setModeDoc(String modeDoc) {
        this.modeDoc = modeDoc;
    }

    public long getContractTypeId() {
        return contractTypeId;
    }

    public void setContractTypeId(long contractTypeId) {
        this.contractTypeId = contractTypeId;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getContractTypeName() {
        return contractTypeName;
    }

    public void setContractTypeName(String contractTypeName) {
        this.contractTypeName = contractTypeName;
    }

    /**
     * The four c_ audit fields are the only ones with explicit initial values, so their getters
     * return 0 or an empty string rather than null until a setter overrides them.
     */
    private long c_auditpost = 0;//审核部门
    private int c_auditStep = 0;//审核步骤
    /**
     * One string rather than a collection; any separator between entries comes from the code that
     * writes it.
     */
    private String c_auditorList = "";//审核人列表
    private String c_auditTask = "";//审核任务

    public long getC_auditpost() {
        return c_auditpost;
    }

    public void setC_auditpost(long c_auditpost) {
        this.c_auditpost = c_auditpost;
    }

    public int getC_auditStep() {
        return c_auditStep;
    }

    public void setC_auditStep(int c_auditStep) {
        this.c_auditStep = c_auditStep;
    }

    public String getC_auditorList() {
        return c_auditorList;
    }

    /**
     * Accepts null, which replaces the empty-string default, so after this call readers can no
     * longer rely on a non-null value.
     */
    public void setC_auditorList(String c_auditorList) {
        this.c_auditorList = c_auditorList;
    }

    public String getC_auditTask() {
        return c_auditTask;
    }

    public void setC_auditTask(String c_auditTask) {
        this.c_auditTask = c_auditTask;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(int expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getApproveState() {
        return approveState;
    }

    public void setApproveState(String approveState) {
        this.approveState = approveState;
    }

    /**
     * Accessors for the orderFormState field declared near the top of the class; like the rest,
     * they only read or assign it.
     */
    public String getOrderFormState() {
        return orderFormState;
    }

    public void setOrderFormState(String orderFormState) {
        this.orderFormState = orderFormState;
    }
}
