package com.dalrevex.cloud.ui.entity;

/**
 * 基础信息
 */
public class BaseInfo {
}
