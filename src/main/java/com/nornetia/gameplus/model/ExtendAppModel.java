package com.nornetia.gameplus.model;

/**
 * 扩展应用列表
 */
public class ExtendAppModel {
}
