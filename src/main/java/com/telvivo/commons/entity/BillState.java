package com.telvivo.commons.entity;

/**
 * 票据状态
 *
 */
public enum BillState {
	/** 0、初始
	 *
	 */
	initial,
	/** 生效
	 * 
	 */
	effect,
	/** 完成
	 * 
	 */
	finished,
	/** 取消
	 * 
	 */
	canceled
}
