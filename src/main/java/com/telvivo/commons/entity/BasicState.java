package com.telvivo.commons.entity;

/**
 * 档案状态
 *
 */
public enum BasicState {
	/** 0、初始
	 *
	 */
	initial,
	/** 使用
	 * 
	 */
	using,
	/** 标记删除
	 * 
	 */
	deleted
}
