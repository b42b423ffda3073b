/*
 * Holds one bank's ranking figures as four Strings: a name, a positive scale, a vote number and a
 * message number. Nothing here parses or checks them, so numeric-looking text is kept exactly as
 * it was supplied.
 */
package com.cn7782.allbank.model;

public class BankRank {
	private String bankName;
	/**
	 * This field and the two counts below are Strings, so sorting them here would compare text,
	 * not numbers.
	 */
	private String positiveScale;
	private String voteNumber;
	private String messageNumber;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getPositiveScale() {
		return positiveScale;
	}

	public void setPositiveScale(String positiveScale) {
		this.positiveScale = positiveScale;
	}

	public String getVoteNumber() {
		return voteNumber;
	}

	public void setVoteNumber(String voteNumber) {
		this.voteNumber = voteNumber;
	}

	public String getMessageNumber() {
		return messageNumber;
	}

	public void setMessageNumber(String messageNumber) {
		this.messageNumber = messageNumber;
	}

}
