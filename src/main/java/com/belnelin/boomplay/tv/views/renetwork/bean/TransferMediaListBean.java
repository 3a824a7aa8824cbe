/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

public class TransferMediaListBean {
}
