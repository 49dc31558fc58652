package com.nornetia.gameplus.upgrade;

/**
 * 升级工具基类
 */
public class UtilityBase {
}
