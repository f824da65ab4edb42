/*
 * Holds the cmd strings that the request subclasses return from getCmdType and that the listeners
 * compare with the reply's cmd.
 */
package com.iflytek.assistsdk.request;

/**
 * cmd类型
 * 
 * 反馈/版本更新/获取配置
 */
public interface RequestCmdTypes {
	
	/**
	 * 反馈命令类型
	 */
	String FEEDBACK_CMD = "4006";
	
	/**
	 * 版本更新检查类型
	 */
	String VERSION_CHECK_CMD = "1003";
	
	/**
	 * 获取配置命令类型
	 */
	String GET_CONFIG_CMD = "1016";

	String CMD_1017 = "1017";

}
