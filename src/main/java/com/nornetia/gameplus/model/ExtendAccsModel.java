package com.nornetia.gameplus.model;

/**
 * 扩展账号
 */
public class ExtendAccsModel {
}
