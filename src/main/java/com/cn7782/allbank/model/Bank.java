/*
 * Holds one bank's record for the "bank" table: its id, name, code, contact numbers, web address
 * and search key, plus three groups of SMS query settings for bill, points and balance queries.
 * Each group pairs an int flag with a message format, a tip text and one or two int digit counts.
 * Most fields map to columns through @Table and @Column, but imageIconId and bankRate carry no
 * @Column. Every accessor reads or writes its field directly with no checks, so null strings and
 * zero ints pass through unchanged.
 */
package com.cn7782.allbank.model;

import com.cn7782.allbank.db.anotation.Column;
import com.cn7782.allbank.db.anotation.Id;
import com.cn7782.allbank.db.anotation.Table;

import java.io.Serializable;

/**
 * 银行实体对象
 * 
 * 
 */
@Table(name = "bank")
public class Bank implements Serializable {

	/**
	 * The boxed Integer lets the key be null on an object that has no id yet. The int fields below
	 * cannot be null and read 0 until they are set.
	 */
	@Id
	@Column(name = "_id", type = "Integer")
	private Integer _ID;

	// 银行代码_银行名称的汉语拼音
	@Column(name = "bankNameCode")
	private String bankNameCode;

	// 银行名字
	@Column(name = "bankName")
	private String bankName;

	// 银行联系电话
	@Column(name = "bankTel")
	private String bankTel;

	// 信用卡联系电话
	@Column(name = "bankCreditTel")
	private String bankCreditTel;

	// 银行网站地址
	@Column(name = "bankWebUrl")
	private String bankWebUrl;

	// 拼音搜索关键
	@Column(name = "searchKey")
	private String searchKey;

	// 信用卡紧急挂失电话
	@Column(name = "emergencytel")
	private String emergencyTel;

	// 信用卡人工客服电话
	@Column(name = "personservicetel")
	private String personServiceTel;

	// 短信对接电话
	@Column(name = "smstargetphone")
	private String smsTargetPhone;

	// ---------------信用卡账单查询功能配置-----------

	// 是否有信用卡账单查询功能
	@Column(name = "hascreditcardquery")
	private int hasCreditCardQuery;

	// 账单查询短信格式
	@Column(name = "creditcardqueryformat")
	private String creditcardQueryFormat;

	// 查询信用卡账单提示信息
	@Column(name = "creditcardquerytip")
	private String creditCardQueryTip;

	// 信用卡账单查询月年位数
	@Column(name = "creditcardqueryym")
	private int creditCardQueryYM;

	// 信用卡账单查询密码位数
	@Column(name = "creditcardquerypwd")
	private int creditCardQueryPWD;

	// ------------信用卡积分查询功能配置--------------

	// 信用卡是否有积分查询功能
	@Column(name = "hascreditcardjfquery")
	private int hasCreditCardJFQuery;

	// 查询信用卡积分短信格式
	@Column(name = "creditcardjfformat")
	private String creditCardJFFormat;

	// 查询信用卡积分提示
	@Column(name = "creditcardjftip")
	private String creditCardJFTip;

	// 查询积分短信密码位数
	@Column(name = "creditcardjfpwd")
	private int creditCardJFPWD;

	// ------------短信通余额查询配置 --------------
	// 是否有短信通余额查询功能
	@Column(name = "hasSmsremain")
	private int hasSmsremain;

	// 短信通余额查询 短信格式
	@Column(name = "smsremainformat")
	private String smsRemainFormat;

	// 短信通余额查询提示
	@Column(name = "smsremaintip")
	private String smsRemainTip;

	// 短信通余额查询密码
	@Column(name = "smsremainpwd")
	private int smsRemainPWD;

	// --------------------------------------------------------------

	// 银行图标
	private int imageIconId;

	// 是否已添加
	@Column(name = "isAdded")
	private int isAdded;

	// 是否使用
	@Column(name = "isUsed")
	private int isUsed;

	// 银行评级对象
	private BankRate bankRate;
	
	/**
	 * Returns null when no id has been assigned, so callers that unbox it into an int will throw.
	 */
	public Integer get_ID() {
		return _ID;
	}

	public void set_ID(Integer _ID) {
		this._ID = _ID;
	}

	public String getBankNameCode() {
		return bankNameCode;
	}

	public void setBankNameCode(String bankNameCode) {
		this.bankNameCode = bankNameCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankTel() {
		return bankTel;
	}

	public void setBankTel(String bankTel) {
		this.bankTel = bankTel;
	}

	public String getBankCreditTel() {
		return bankCreditTel;
	}

	public void setBankCreditTel(String bankCreditTel) {
		this.bankCreditTel = bankCreditTel;
	}

	public String getBankWebUrl() {
		return bankWebUrl;
	}

	public void setBankWebUrl(String bankWebUrl) {
		this.bankWebUrl = bankWebUrl;
	}

	public int getImageIconId() {
		return imageIconId;
	}

	public void setImageIconId(int imageIconId) {
		this.imageIconId = imageIconId;
	}

	/**
	 * isUsed and isAdded are int rather than boolean, and both read 0 until set. This class gives
	 * the other values no meaning, so any caller that tests them must agree on the encoding.
	 */
	public int getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(int isUsed) {
		this.isUsed = isUsed;
	}

	public int getIsAdded() {
		return isAdded;
	}

	public void setIsAdded(int isAdded) {
		this.isAdded = isAdded;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getEmergencyTel() {
		return emergencyTel;
	}

	public void setEmergencyTel(String emergencyTel) {
		this.emergencyTel = emergencyTel;
	}

	public String getPersonServiceTel() {
		return personServiceTel;
	}

	public void setPersonServiceTel(String personServiceTel) {
		this.personServiceTel = personServiceTel;
	}

	public String getSmsTargetPhone() {
		return smsTargetPhone;
	}

	public void setSmsTargetPhone(String smsTargetPhone) {
		this.smsTargetPhone = smsTargetPhone;
	}

	/**
	 * Like the other has... flags, this is an int that defaults to 0. The class itself never reads
	 * it to switch the matching format, tip or digit-count fields on or off.
	 */
	public int getHasCreditCardQuery() {
		return hasCreditCardQuery;
	}

	public void setHasCreditCardQuery(int hasCreditCardQuery) {
		this.hasCreditCardQuery = hasCreditCardQuery;
	}

	/**
	 * This accessor pair spells "card" in lowercase, unlike its sibling accessors, so a search for
	 * getCreditCardQueryFormat will not find it.
	 */
	public String getCreditcardQueryFormat() {
		return creditcardQueryFormat;
	}

	public void setCreditcardQueryFormat(String creditcardQueryFormat) {
		this.creditcardQueryFormat = creditcardQueryFormat;
	}

	public String getCreditCardQueryTip() {
		return creditCardQueryTip;
	}

	public void setCreditCardQueryTip(String creditCardQueryTip) {
		this.creditCardQueryTip = creditCardQueryTip;
	}

	/**
	 * The year-month and password digit counts are plain ints with no range check here, so a value
	 * of 0 or a negative value passes through as it was stored.
	 */
	public int getCreditCardQueryYM() {
		return creditCardQueryYM;
	}

	public void setCreditCardQueryYM(int creditCardQueryYM) {
		this.creditCardQueryYM = creditCardQueryYM;
	}

	public int getCreditCardQueryPWD() {
		return creditCardQueryPWD;
	}

	public void setCreditCardQueryPWD(int creditCardQueryPWD) {
		this.creditCardQueryPWD = creditCardQueryPWD;
	}

	public int getHasCreditCardJFQuery() {
		return hasCreditCardJFQuery;
	}

	public void setHasCreditCardJFQuery(int hasCreditCardJFQuery) {
		this.hasCreditCardJFQuery = hasCreditCardJFQuery;
	}

	public String getCreditCardJFFormat() {
		return creditCardJFFormat;
	}

	public void setCreditCardJFFormat(String creditCardJFFormat) {
		this.creditCardJFFormat = creditCardJFFormat;
	}

	public String getCreditCardJFTip() {
		return creditCardJFTip;
	}

	public void setCreditCardJFTip(String creditCardJFTip) {
		this.creditCardJFTip = creditCardJFTip;
	}

	public int getCreditCardJFPWD() {
		return creditCardJFPWD;
	}

	public void setCreditCardJFPWD(int creditCardJFPWD) {
		this.creditCardJFPWD = creditCardJFPWD;
	}

	/**
	 * The balance-query group follows the same pattern as the bill and points groups: an int flag,
	 * a format string, a tip string and an int digit count.
	 */
	public int getHasSmsremain() {
		return hasSmsremain;
	}

	public void setHasSmsremain(int hasSmsremain) {
		this.hasSmsremain = hasSmsremain;
	}

	public String getSmsRemainFormat() {
		return smsRemainFormat;
	}

	public void setSmsRemainFormat(String smsRemainFormat) {
		this.smsRemainFormat = smsRemainFormat;
	}

	public String getSmsRemainTip() {
		return smsRemainTip;
	}

	public void setSmsRemainTip(String smsRemainTip) {
		this.smsRemainTip = smsRemainTip;
	}

	public int getSmsRemainPWD() {
		return smsRemainPWD;
	}

	public void setSmsRemainPWD(int smsRemainPWD) {
		this.smsRemainPWD = smsRemainPWD;
	}

	/**
	 * Lists every field except bankRate. String concatenation prints unset strings as "null" and
	 * unset ints as 0.
	 */
	@Override
	public String toString() {
		return "Bank [_ID=" + _ID + ", bankNameCode=" + bankNameCode
				+ ", bankName=" + bankName + ", bankTel=" + bankTel
				+ ", bankCreditTel=" + bankCreditTel + ", bankWebUrl="
				+ bankWebUrl + ", searchKey=" + searchKey + ", emergencyTel="
				+ emergencyTel + ", personServiceTel=" + personServiceTel
				+ ", smsTargetPhone=" + smsTargetPhone
				+ ", hasCreditCardQuery=" + hasCreditCardQuery
				+ ", creditcardQueryFormat=" + creditcardQueryFormat
				+ ", creditCardQueryTip=" + creditCardQueryTip
				+ ", creditCardQueryYM=" + creditCardQueryYM
				+ ", creditCardQueryPWD=" + creditCardQueryPWD
				+ ", hasCreditCardJFQuery=" + hasCreditCardJFQuery
				+ ", creditCardJFFormat=" + creditCardJFFormat
				+ ", creditCardJFTip=" + creditCardJFTip + ", creditCardJFPWD="
				+ creditCardJFPWD + ", hasSmsremain=" + hasSmsremain
				+ ", smsRemainFormat=" + smsRemainFormat + ", smsRemainTip="
				+ smsRemainTip + ", smsRemainPWD=" + smsRemainPWD
				+ ", imageIconId=" + imageIconId + ", isUsed=" + isUsed
				+ ", isAdded=" + isAdded + "]";
	}

	public BankRate getBankRate() {
		return bankRate;
	}

	/**
	 * Stores the given reference itself, so later changes to that BankRate object show through
	 * this Bank.
	 */
	public void setBankRate(BankRate bankRate) {
		this.bankRate = bankRate;
	}

}
