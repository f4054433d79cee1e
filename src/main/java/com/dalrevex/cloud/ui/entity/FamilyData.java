/*
 * Empty class, used only as the type of BangFuInfo's static familyData field.
 */
package com.dalrevex.cloud.ui.entity;

public class FamilyData {
}
