/*
 * Product group with an id, productId and name, plus the basic services inside it as serviceListS
 * entries; the list is null when absent.
 */
package com.quadaren.luoyeclient.model;

import java.util.ArrayList;

public class serviceListB {
	private String id;
	private String productId;
	private String productName;
	private ArrayList<serviceListS> basicServiceProducts;

	public String getId() {
		return id;
	}
	public String getProductId() {
		return productId;
	}
	public String getProductName() {
		return productName;
	}
	public ArrayList<serviceListS> getBasicServiceProducts() {
		return basicServiceProducts;
	}
}
