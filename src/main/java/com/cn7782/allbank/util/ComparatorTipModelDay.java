/*
 * Orders TipModel by remaining days ascending, so 3 days sorts before 10, then by bank name. A
 * null bank name throws NullPointerException.
 */
package com.cn7782.allbank.util;

import com.cn7782.allbank.model.TipModel;

import java.util.Comparator;

/**
 * 按剩余天数排序，相同再按银行名称
 *
 */
public class ComparatorTipModelDay implements Comparator<TipModel>{
	public int compare(TipModel br1, TipModel br2) {
		int flag = compare(br1.getLast_day_num(), br2.getLast_day_num());
		if(flag==0) {
			flag =br1.getBankName().compareTo(br2.getBankName());
		}
		return flag;
	}
	public int compare(Integer o1, Integer o2) {
        int val1 = o1.intValue();
        int val2 = o2.intValue();

        return (val1 < val2 ? -1 : (val1 == val2 ? 0 : 1));
	 }
}
