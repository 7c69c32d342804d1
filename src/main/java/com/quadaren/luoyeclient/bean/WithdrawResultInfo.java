/*
 * Extends CommonInfo with one amount kept as text, so callers must parse it before doing
 * arithmetic.
 */
package com.quadaren.luoyeclient.bean;

/**
 * 获取提现结果的对象
 */
public class WithdrawResultInfo extends CommonInfo {
	/**
	 * 不能提现的金额
	 */
	private String noWithdrawalAmount;

	public String getNoWithdrawalAmount() {
		return noWithdrawalAmount;
	}

	public void setNoWithdrawalAmount(String noWithdrawalAmount) {
		this.noWithdrawalAmount = noWithdrawalAmount;
	}

}
