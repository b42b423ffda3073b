/*
 * Orders BankRank ascending by vote count parsed as an int, then by the raw string, so "7" and
 * "07" still differ. A non-numeric count throws NumberFormatException.
 */
package com.cn7782.allbank.util;

import com.cn7782.allbank.model.BankRank;

import java.util.Comparator;

/**
 * 分行受欢迎程度，即投票数量
 *
 */
public class ComparatorBankRankVote implements Comparator<BankRank> {
	public int compare(BankRank br1, BankRank br2) {
		int flag = compare(Integer.parseInt(br1.getVoteNumber()), Integer.parseInt(br2.getVoteNumber()));
		if (flag == 0) { //数值相同，再按投票数字符串
			flag = br1.getVoteNumber().compareTo(br2.getVoteNumber());
		}
		return flag;
	}

	public int compare(Integer o1, Integer o2) {
		int val1 = o1.intValue();
		int val2 = o2.intValue();

		return (val1 < val2 ? -1 : (val1 == val2 ? 0 : 1));
	}
}
