/*
 * A data object holding one draw result: a result id, a code string and a state number, each with
 * a non-zero default until set. getSortId always returns null.
 */
package com.lenovo.legc.protocolv4.activity;

import com.lenovo.legc.protocolv3.IData;

public class PDrawLottery implements IData {
	/**
	 * Set by the field initializer, before the constructor body runs, to the runtime class name.
	 */
	private String className = getClass().getName();
	//中奖详情Id
	private int result = -1;
	//兑换码
	String lotteryCode = "";

	//摇奖状态
	private int lotteryState = 1;

	public PDrawLottery() {
	}

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	/**
	 * Returns -1 until setResult stores another value.
	 */
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getLotteryCode() {
		return lotteryCode;
	}

	public void setLotteryCode(String lotteryCode) {
		this.lotteryCode = lotteryCode;
	}

	/**
	 * Returns 1 until setLotteryState stores another value.
	 */
	public int getLotteryState() {
		return lotteryState;
	}

	public void setLotteryState(int lotteryState) {
		this.lotteryState = lotteryState;
	}
}
